/*
 * Pays through EgamePay with the fee item's code as the tool alias, binding the SDK's result
 * callback to Payer.onPayResult, which picks the listener call.
 */
package wb.module.iap.payer;

import android.content.Context;

import cn.egame.terminal.paysdk.EgamePay;
import com.google.extra.FeeInfo;

import wb.module.iap.PayHelper;

public class EGamePayer extends Payer {

	public EGamePayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return PayHelper.FEE_TYPE_EGAME;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		EgamePay.pay(mContext, item.code, this::onPayResult);
	}
}
