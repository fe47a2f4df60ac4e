/*
 * Pays through GameInterface.doBilling with the fee item's code as the billing index; the billing
 * callback is bound to Payer.onPayResult, which turns its code into a listener call.
 */
package wb.module.iap.payer;

import android.content.Context;

import cn.cmgame.billing.api.GameInterface;
import com.google.extra.FeeInfo;

import wb.module.iap.PayHelper;

public class GmPayer extends Payer {

	public GmPayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return PayHelper.FEE_TYPE_GM;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		GameInterface.doBilling(mContext, item.code, this::onPayResult);
	}
}
