package cn.cmgame.billing.api;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for China Mobile's game billing SDK (the GM channel): a plain exit dialog whose buttons
 * call the callback, a toast for more games, the music setting (on unless a test turns it off),
 * and a billing that answers result (0 paid, 1 cancelled, else unpaid), unpaid unless a test sets it.
 */
public class GameInterface {

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int code);
	}

	public static boolean musicEnabled = true;
	public static int result = 2;

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void doBilling(Context context, String billingIndex, IPayCallback callback) {
		callback.onResult(result);
	}

	public static void exit(Context context, GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确定退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton("取消", (dialog, which) -> callback.onCancelExit()).show();
	}

	public static void viewMoreGames(Context context) {
		Toast.makeText(context, "和游戏: 更多游戏", Toast.LENGTH_SHORT).show();
	}
}
