/*
 * Pays through QPay.pay with the fee item's code, binding the SDK's answer to Payer.onPayResult,
 * where 0 means paid and 1 cancelled.
 */
package wb.module.iap.payer;

import android.content.Context;

import com.qpay.sdk.QPay;
import com.google.extra.FeeInfo;

import wb.module.iap.PayHelper;

public class QPPayer extends Payer {

	public QPPayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return PayHelper.FEE_TYPE_QPAY;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		QPay.pay(mContext, item.code, this::onPayResult);
	}
}
