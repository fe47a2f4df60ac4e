package cn.egame.terminal.paysdk;

import android.content.Context;

/** Stand-in for China Telecom's EGame billing SDK: a payment answers result (0 paid, 1 cancelled, else unpaid), unpaid unless a test sets it. */
public class EgamePay {

	public interface EgamePayListener {
		void payResult(int code);
	}

	public static int result = 2;

	public static void pay(Context context, String toolsAlias, EgamePayListener listener) {
		listener.payResult(result);
	}
}
