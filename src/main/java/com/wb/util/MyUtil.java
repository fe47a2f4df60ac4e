/*
 * Hands a payment's outcome to native game code through pay, and exit finishes the Cocos2dx
 * activity and then kills the whole process.
 */
package com.wb.util;

import android.app.Activity;
import android.os.Process;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyUtil {

	// 通知游戏支付结果: result 0 成功, 1 取消, 2 失败, -1 未能下单
	public static native void pay(int payType, String payCode, int pid, int result, String reason);

	// 结束游戏
	public static void exit() {
		((Activity) Cocos2dxActivity.getContext()).finish();
		Process.killProcess(Process.myPid());
	}
}
