package com.qpay.sdk;

import android.content.Context;

/** Stand-in for the Qpay billing SDK: a payment answers result (0 paid, 1 cancelled, else unpaid), unpaid unless a test sets it. */
public class QPay {

	public interface PayCallback {
		void onPayResult(int code);
	}

	public static int result = 2;

	public static void pay(Context context, String payCode, PayCallback callback) {
		callback.onPayResult(result);
	}
}
