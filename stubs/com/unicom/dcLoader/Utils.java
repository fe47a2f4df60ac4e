package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for China Unicom's Wo store SDK: analytics hooks are plain; a payment answers
 * result (0 paid, 1 cancelled, else unpaid), unpaid unless a test sets it.
 */
public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(int result);
	}

	public static int result = 2;

	private static Utils sInstance = new Utils();

	public static Utils getInstances() {
		return sInstance;
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(result);
	}
}
