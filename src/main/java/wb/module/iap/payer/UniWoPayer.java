/*
 * Pays through the Utils instance's pay with the fee item's code, binding the SDK's answer to
 * Payer.onPayResult, where 0 means paid and 1 cancelled.
 */
package wb.module.iap.payer;

import android.content.Context;

import com.unicom.dcLoader.Utils;
import com.google.extra.FeeInfo;

import wb.module.iap.PayHelper;

public class UniWoPayer extends Payer {

	public UniWoPayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return PayHelper.FEE_TYPE_UNIWO;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		Utils.getInstances().pay(mContext, item.code, this::onPayResult);
	}
}
