/*
 * Keeps the fee points read from feedata.xml at construction, refuses orders until init(), and
 * turns an SDK's integer answer into a listener call. pay() finds the item by id, stores the
 * listener and calls the subclass's order(); onPayResult later reads that stored listener, so each
 * answer goes to whichever listener the latest pay() stored.
 */
package wb.module.iap.payer;

import android.content.Context;

import com.google.extra.FeeInfo;

import java.util.HashMap;
import java.util.List;

import wb.module.iap.PayResultListener;

/**
 * What all payers share: the fee points of feedata.xml and the order's answer. Each payer adds
 * its SDK call in order() and hands the SDK's answer to onPayResult.
 */
public abstract class Payer {

	protected Context mContext;
	/**
	 * While false, pay() returns -1 without ordering; only init() sets it.
	 */
	protected boolean mInited = false;
	private PayResultListener mListener;
	private List<FeeInfo.FeeItem> mFeeItems;

	public Payer(Context context) {
		mContext = context;
		FeeInfo info = new FeeInfo();
		info.loadXmlFile(context, "feedata.xml");
		mFeeItems = info.getFeeItems();
	}

	public void init() {
		mInited = true;
	}

	public abstract int payType();

	protected abstract void order(FeeInfo.FeeItem item);

	/**
	 * @return -1 未初始化, -2 没有这个计费点, 0 已向计费SDK下单
	 */
	public int pay(int id, int how, PayResultListener listener) {
		if (!mInited) {
			return -1;
		}
		for (FeeInfo.FeeItem item : mFeeItems) {
			if (item.id == id) {
				// Stored before order() because some SDK calls answer inside order() itself, and
				// onPayResult then calls through this field.
				mListener = listener;
				order(item);
				return 0;
			}
		}
		// Also the result when feedata.xml yields no items.
		return -2;
	}

	// 计费SDK的结果: 0 成功, 1 取消, 其它 失败
	protected void onPayResult(int code) {
		HashMap<String, String> results = new HashMap<>();
		results.put("PayType", "" + payType());
		results.put("Reason", "" + code);
		if (code == 0) {
			mListener.onSuccess(results);
		} else if (code == 1) {
			mListener.onCancel(results);
		} else {
			mListener.onFailed(results);
		}
	}

	public String getFeePoints() {
		StringBuilder points = new StringBuilder();
		for (FeeInfo.FeeItem item : mFeeItems) {
			// A comma goes only between entries: prices 2, 4, 6 give "2,4,6", and an empty list
			// gives "".
			points.append(points.length() > 0 ? "," : "").append(item.price);
		}
		return points.toString();
	}

	public String getFeePointsID() {
		StringBuilder ids = new StringBuilder();
		for (FeeInfo.FeeItem item : mFeeItems) {
			ids.append(ids.length() > 0 ? "," : "").append(item.id);
		}
		return ids.toString();
	}

	/**
	 * Returns the list position of the first item with that price, not its id, or -1: with prices
	 * 2,4,6,10,20, price 6 gives 2.
	 */
	public int getIndexByPrice(int price) {
		for (int i = 0; i < mFeeItems.size(); i++) {
			if (mFeeItems.get(i).price == price) {
				return i;
			}
		}
		return -1;
	}
}
