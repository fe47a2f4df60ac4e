/*
 * Pays through the store's PayActivity, which is started for a result with the fee item's code as
 * the payCode extra; the answer arrives only when the activity's onActivityResult is passed on to
 * this payer.
 */
package wb.module.iap.payer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.ct.store.PayActivity;

import com.google.extra.FeeInfo;

import wb.module.iap.PayHelper;

public class CTEStorePayer extends Payer {

	/**
	 * Request code for the store activity; onActivityResult drops results that carry any other
	 * code.
	 */
	private static final int REQUEST_PAY = 5;

	public CTEStorePayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return PayHelper.FEE_TYPE_CTE;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		Intent intent = new Intent(mContext, PayActivity.class);
		intent.putExtra("payCode", item.code);
		((Activity) mContext).startActivityForResult(intent, REQUEST_PAY);
	}

	// 电信商城的支付结果
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PAY) {
			// RESULT_OK (-1) becomes 0 and RESULT_CANCELED (0) becomes 1; RESULT_FIRST_USER or any
			// other code becomes 2, so it lands in onFailed.
			onPayResult(resultCode == Activity.RESULT_OK ? 0 : resultCode == Activity.RESULT_CANCELED ? 1 : 2);
		}
	}
}
