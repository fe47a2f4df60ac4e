package cn.play.dserv;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/** Stand-in for the EGame service SDK: a plain exit dialog whose buttons call the callback, and a toast for more games. */
public class CheckTool {

	public static void exit(Context context, ExitCallBack callBack) {
		new AlertDialog.Builder(context).setMessage("确定退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> callBack.exit())
				.setNegativeButton("取消", (dialog, which) -> callBack.cancel()).show();
	}

	public static void more(Context context) {
		Toast.makeText(context, "爱游戏: 更多游戏", Toast.LENGTH_SHORT).show();
	}
}
