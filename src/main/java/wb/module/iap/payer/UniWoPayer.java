package wb.module.iap.payer;

import android.content.Context;

import com.unicom.dcLoader.Utils;
import com.google.extra.FeeInfo;

public class UniWoPayer extends Payer {

	public UniWoPayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return 4;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		Utils.getInstances().pay(mContext, item.code, this::onPayResult);
	}
}
