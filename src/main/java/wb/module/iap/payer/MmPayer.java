/*
 * Pays through Purchase.order with the fee item's code, binding the SDK's answer to
 * Payer.onPayResult, where 0 means paid and 1 cancelled.
 */
package wb.module.iap.payer;

import android.content.Context;

import mm.purchasesdk.Purchase;
import com.google.extra.FeeInfo;

import wb.module.iap.PayHelper;

public class MmPayer extends Payer {

	public MmPayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return PayHelper.FEE_TYPE_MOBILE;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		Purchase.order(mContext, item.code, this::onPayResult);
	}
}
