package wb.module.iap.payer;

import android.content.Context;

import com.qpay.sdk.QPay;
import com.google.extra.FeeInfo;

public class QPPayer extends Payer {

	public QPPayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return 2;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		QPay.pay(mContext, item.code, this::onPayResult);
	}
}
