package wb.module.iap.payer;

import android.content.Context;

import cn.cmgame.billing.api.GameInterface;
import com.google.extra.FeeInfo;

public class GmPayer extends Payer {

	public GmPayer(Context context) {
		super(context);
	}

	@Override
	public int payType() {
		return 3;
	}

	@Override
	protected void order(FeeInfo.FeeItem item) {
		GameInterface.doBilling(mContext, item.code, this::onPayResult);
	}
}
