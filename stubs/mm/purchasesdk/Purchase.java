package mm.purchasesdk;

import android.content.Context;

/** Stand-in for China Mobile's MM billing SDK: an order answers result (0 paid, 1 cancelled, else unpaid), unpaid unless a test sets it. */
public class Purchase {

	public interface OnPurchaseListener {
		void onBillingFinish(int code);
	}

	public static int result = 2;

	public static void order(Context context, String payCode, OnPurchaseListener listener) {
		listener.onBillingFinish(result);
	}
}
