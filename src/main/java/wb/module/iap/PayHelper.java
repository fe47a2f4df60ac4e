/*
 * Singleton that picks one payment backend (a Payer) from the asset config, the SIM operator and
 * the remote switch value MMPayUtils.Switcher.qpayOnOff, then sends purchases, fee-point queries
 * and activity results to it. initIAP must run first, because it sets mUserCfg, mOperator and
 * Util.context, and almost every other method reads them. Payers are built lazily and cached in
 * fields, and each lookup records the chosen type in mFeeType. Lifecycle hooks keep a running
 * play-time total in the "helper" preferences, and the gift-control methods read that total.
 */
package wb.module.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GameOpenActivity;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.chinaMobile.MobileAgent;
import com.google.daemonservice.MMPayUtils;
import com.google.daemonservice.Param;
import com.google.daemonservice.Util;
import com.google.extra.FeeInfo;
import com.google.extra.GCOffers;
import com.google.extra.SysManager;
import com.google.extra.platform.Utils;

import wb.module.extra.ExitCallBackListener;
import wb.module.iap.payer.CTEStorePayer;
import wb.module.iap.payer.EGamePayer;
import wb.module.iap.payer.GmPayer;
import wb.module.iap.payer.MmPayer;
import wb.module.iap.payer.Payer;
import wb.module.iap.payer.QPPayer;
import wb.module.iap.payer.UniWoPayer;

public class PayHelper {
	/**
	 * These are the values of payType and mFeeType. FEE_TYPE_NEVER is the starting value and is
	 * routed like FEE_TYPE_MOBILE, choosing the payer by SIM operator; FEE_TYPE_NULL records that
	 * the last lookup found no usable payer.
	 */
	public static final int FEE_TYPE_NULL = -1;
	public static final int FEE_TYPE_NEVER = 0;
	public static final int FEE_TYPE_MOBILE = 1;
	public static final int FEE_TYPE_QPAY = 2;
	public static final int FEE_TYPE_GM = 3;
	public static final int FEE_TYPE_UNIWO = 4;
	public static final int FEE_TYPE_CTE = 5;
	public static final int FEE_TYPE_EGAME = 6;

	/**
	 * Message.what for the handler message that starts the chosen SDK and tells the listener.
	 */
	private static final int INIT_TAG = 1;

	/**
	 * Overwritten by most getPayerByType calls, so getFeeType reports the type of the latest
	 * lookup.
	 */
	private int mFeeType = FEE_TYPE_NEVER;

	/**
	 * Each payer field stays null until its type is first chosen or initIAP builds it, and is then
	 * reused.
	 */
	Payer mQpayer;
	Payer mGMPayer;
	Payer mMmPayer;
	Payer mUniWoPayer;
	Payer mEGamePayer;
	Payer mCTEStorePayer;

	/**
	 * Compared with "SZX", "TELECOM" and "UNICOM"; any other value leads getOperatorsPayer to
	 * return null.
	 */
	String mOperator;

	UserConfig mUserCfg;

	/**
	 * Static, so it outlives the instance that onDestroy drops and keeps the GM launch path to a
	 * single run per process.
	 */
	private static boolean mInited = false;

	private static PayHelper INSTANCE = new PayHelper();

	/**
	 * After onDestroy this builds a fresh helper whose mUserCfg stays null until initIAP runs
	 * again.
	 */
	public static PayHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PayHelper();
		}
		return INSTANCE;
	}

	public int initIAP(Context context) {
		return initIAP(context, null);
	}

	/**
	 * Returns 0 when it launches GameOpenActivity on the first GM run, and 1 after setting up
	 * payers on the regular path.
	 */
	public int initIAP(Context context, PayResultListener listener) {
		mUserCfg = new UserConfig(context);
		mOperator = SysManager.getSimOperator(context);
		Util.context = context;
		int result = -1;
		// context must be an Activity here, since it is finished. Because mInited stays true, any
		// later call takes the regular path.
		if (mUserCfg.isGm() && !mInited) {
			result = 0;
			mInited = true;
			Intent intent = new Intent(context, GameOpenActivity.class);
			context.startActivity(intent);
			((Activity) context).finish();
		} else {
			if (mUserCfg.isContainsMM()) {
				mMmPayer = new MmPayer(context);
				mMmPayer.init();
			}

			Param.context = context;
			int channelID = Util.gbmcGetProjectId();
			FeeInfo info = new FeeInfo();
			info.loadXmlFile(context, "feedata.xml");
			// The project id and the app id from feedata.xml are sent, with "" when no app id
			// exists. When the send finishes, the callback posts another INIT_TAG message, so the
			// SDK picked by the updated switch value is started and reported.
			MMPayUtils.sendChannelId(context, "" + channelID, info.getmAppId() == null ? "" : info.getmAppId(),
					new MMPayUtils.OnChlSendListener() {
						@Override
						public void onChlSendFinish(MMPayUtils.SwitchParam param) {
							if (listener != null) {
								listener.onChlSendFinish(MMPayUtils.Switcher);
							}

							Message msg = new Message();
							msg.what = INIT_TAG;
							msg.arg1 = MMPayUtils.Switcher.qpayOnOff;
							msg.obj = listener;
							mHandler.sendMessage(msg);
						}
					});

			// Posted at once with the current switch value, so a payer starts without waiting for
			// the channel send; the listener can therefore get onInitSdk twice.
			Message msg = new Message();
			msg.what = INIT_TAG;
			msg.arg1 = MMPayUtils.Switcher.qpayOnOff;
			msg.obj = listener;
			mHandler.sendMessage(msg);

			GCOffers.getInstance().init(context);

			// The QP payer is initialised only here; initSdkByType skips it so the handler
			// messages do not start it again.
			if (mUserCfg.isContainsQP()) {
				if (mQpayer == null) {
					mQpayer = new QPPayer(context);
				}
				mQpayer.init();
			}
			result = 1;
		}
		return result;
	}

	public void onPause(Context context) {
		if (mUserCfg.isContainsMM()) {
			MobileAgent.onPause(context);			
		}
		if (mUserCfg.isEGame()) {
			EgameAgent.onPause(context);
		}
		saveLoginTime();
	}

	/**
	 * Adds the time since the last onResume or save ("k2") to the running total in "k3" and moves
	 * k2 to now. For example, k2=1000 and now=61000 add 60000 ms. Nothing is added before the first
	 * onResume or if the clock went backwards. Needs Util.context, which initIAP sets.
	 */
	public void saveLoginTime() {
		long preTime = Util.context.getSharedPreferences("helper", Context.MODE_PRIVATE).getLong("k2", System.currentTimeMillis());
		long currenttime = System.currentTimeMillis();
		long loginTime = Util.context.getSharedPreferences("helper", Context.MODE_PRIVATE).getLong("k3", 0);
		if (currenttime > preTime) {
			loginTime += (currenttime - preTime);

			Util.context.getSharedPreferences("helper", Context.MODE_PRIVATE).edit().putLong("k3", loginTime).putLong("k2", currenttime).commit();
		}
	}

	public void onResume(Context context) {
		if (mUserCfg.isContainsMM()) {
			MobileAgent.onResume(context);

		}
		if (mUserCfg.isEGame()) {
			EgameAgent.onResume(context);
		}
		// Marks the start of a foreground span; the next saveLoginTime adds only the time since
		// this stamp.
		context.getSharedPreferences("helper", Context.MODE_PRIVATE).edit().putLong("k2", System.currentTimeMillis()).commit();
	}

	public void onDestroy(Context context) {
		// saveLoginTime still works afterwards because it reads the static Util.context, not
		// instance state.
		INSTANCE = null;
		saveLoginTime();

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int type = MMPayUtils.Switcher.qpayOnOff;
		Payer payer = getPayerByType(type);
		// Only the CTE store payer consumes activity results; other payers ignore them.
		if (payer instanceof CTEStorePayer) {
			((CTEStorePayer) payer).onActivityResult(requestCode, resultCode, data);
		}
	}

	public int payIAP(int id, PayResultListener listener) {
		// Both shortcuts pay through whatever payer the current switch value selects: how 0 here,
		// how 1 in payIAPById.
		return payIAP(id, 0, MMPayUtils.Switcher.qpayOnOff, listener);
	}

	public int payIAPById(int id, PayResultListener listener) {
		return payIAP(id, 1, MMPayUtils.Switcher.qpayOnOff, listener);
	}

	/**
	 * @param how
	 *            0-表示通过指定的计费点id和计费类型进行支付，1-表示通过计费点id进行支付
	 * @param payType
	 *            1-移动支付，2-Qpay支付, 3-GameLoft, 4-UniWo, 5-CTEStore, 6-EGame
	 */
	public int payIAP(int id, int how, int payType, PayResultListener listener) {
		Payer payer = getPayerByType(payType);
		if (payer != null) {
			// Returns the payer's own result, or -3 when no payer matches payType and the config.
			return payer.pay(id, how, listener);
		} else {
			return -3;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads PayHelper, so
	 * init work runs there.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After onDestroy the helper has no UserConfig until initIAP runs again.
			if (msg.what == INIT_TAG && getInstance().mUserCfg != null) {
				// Starts the SDK for that type, then reports the resolved payer's payType, not the
				// raw switch value.
				getInstance().initSdkByType(msg.arg1);
				if (msg.obj != null) {
					Payer payer = getInstance().getPayerByType(msg.arg1);
					if (payer != null) {
						((PayResultListener) msg.obj).onInitSdk(payer.payType());
					}
				}
			}
		}

	};

	public void initSdkByType(int payType) {
		// The lookup also updates mFeeType as a side effect.
		Payer payer = getPayerByType(payType);
		if (payer != null && payer != mQpayer) {
			payer.init();
		}
	}

	public String getFeePoints() {
		String str = null;
		// If the switch value resolves to no payer, the QP payer is used when one exists, and ""
		// is returned otherwise.
		Payer payer = getPayerByType(MMPayUtils.Switcher.qpayOnOff);
		if (payer != null) {
			str = payer.getFeePoints();
		} else {
			if (mQpayer != null) {
				str = mQpayer.getFeePoints();
			} else {
				str = "";
			}
		}
		return str;
	}

	public String getFeePointsID() {
		String str = null;
		Payer payer = getPayerByType(MMPayUtils.Switcher.qpayOnOff);
		if (payer != null) {
			str = payer.getFeePointsID();
		} else {
			if (mQpayer != null) {
				str = mQpayer.getFeePointsID();
			} else {
				str = "";
			}
		}
		return str;
	}

	public int getIndexByPrice(int price) {
		Payer payer = getPayerByType(MMPayUtils.Switcher.qpayOnOff);
		if (payer != null) {
			// Returns -1 when no payer resolves.
			return payer.getIndexByPrice(price);
		} else {
			return -1;
		}
	}

	/**
	 * Picks a payer by SIM operator. "SZX" prefers MM over GM, "TELECOM" prefers EGame over the
	 * CTE store, and "UNICOM" allows only UniWo. For example, TELECOM with both CTE and EGame
	 * supported gives EGamePayer and mFeeType 6. An unknown operator returns null and leaves
	 * mFeeType unchanged.
	 */
	private Payer getOperatorsPayer() {
		Payer payer = null;
		if (mOperator.equals("SZX")) {// 中国移动
			if (mUserCfg.isSupportMM()) {
				if (mMmPayer == null) {
					mMmPayer = new MmPayer(Util.context);
				}
				mFeeType = FEE_TYPE_MOBILE;
				payer = mMmPayer;
			} else if (mUserCfg.isSupportGM()) {
				if (mGMPayer == null) {
					mGMPayer = new GmPayer(Util.context);
				}
				mFeeType = FEE_TYPE_GM;
				return mGMPayer;
			} else {
				mFeeType = FEE_TYPE_NULL;
				// 两者都不支持
				return null;
			}
		} else if (mOperator.equals("TELECOM")) {

			if (mUserCfg.isSupportCTE() || mUserCfg.isSupportEGame()) {
				if (mUserCfg.isSupportEGame()) {
					if (mEGamePayer == null) {
						mEGamePayer = new EGamePayer(Util.context);
					}
					mFeeType = FEE_TYPE_EGAME;
					payer = mEGamePayer;
				} else {
					if (mCTEStorePayer == null) {
						mCTEStorePayer = new CTEStorePayer(Util.context);
					}
					mFeeType = FEE_TYPE_CTE;
					payer = mCTEStorePayer;
				}
			} else {
				// 两者都不支持
				mFeeType = FEE_TYPE_NULL;
				return payer;
			}
		} else if (mOperator.equals("UNICOM")) {
			if (mUserCfg.isSupportUnionWo()) {
				if (mUniWoPayer == null) {
					mUniWoPayer = new UniWoPayer(Util.context);
				}
				mFeeType = FEE_TYPE_UNIWO;
				payer = mUniWoPayer;
			} else {
				// 不支持
				mFeeType = FEE_TYPE_NULL;
				return payer;
			}
		}

		return payer;
	}

	/**
	 * The config flags IsWO and IsEgameUni override the requested type. Types 0 and 1 go by
	 * operator, and types 2 to 6 need the matching config flag. Otherwise the result is null and
	 * mFeeType becomes FEE_TYPE_NULL.
	 */
	private Payer getPayerByType(int type) {
		Payer payer = null;
		if (mUserCfg.isWO()) {
			if (mUniWoPayer == null) {
				mUniWoPayer = new UniWoPayer(Util.context);
			}
			mFeeType = FEE_TYPE_UNIWO;
			payer = mUniWoPayer;
		} else if (mUserCfg.isEgameUni()) {
			if (mEGamePayer == null) {
				mEGamePayer = new EGamePayer(Util.context);
			}
			mFeeType = FEE_TYPE_EGAME;
			payer = mEGamePayer;
		} else if (type == FEE_TYPE_MOBILE || type == FEE_TYPE_NEVER) {
			payer = getOperatorsPayer();
		} else if (type == FEE_TYPE_QPAY && mUserCfg.isContainsQP()) {
			// No payer is built here; this relies on initIAP having created mQpayer.
			payer = mQpayer;
			mFeeType = FEE_TYPE_QPAY;
		} else if (type == FEE_TYPE_GM && mUserCfg.isSupportGM()) {
			if (mGMPayer == null) {
				mGMPayer = new GmPayer(Util.context);
			}
			payer = mGMPayer;
			mFeeType = FEE_TYPE_GM;
		} else if (type == FEE_TYPE_UNIWO && mUserCfg.isSupportUnionWo()) {
			if (mUniWoPayer == null) {
				mUniWoPayer = new UniWoPayer(Util.context);
			}
			payer = mUniWoPayer;
			mFeeType = FEE_TYPE_UNIWO;
		} else if (type == FEE_TYPE_CTE && mUserCfg.isSupportCTE()) {
			if (mCTEStorePayer == null) {
				mCTEStorePayer = new CTEStorePayer(Util.context);
			}
			payer = mCTEStorePayer;
			mFeeType = FEE_TYPE_CTE;
		} else if (type == FEE_TYPE_EGAME && mUserCfg.isSupportEGame()) {
			if (mEGamePayer == null) {
				mEGamePayer = new EGamePayer(Util.context);
			}
			payer = mEGamePayer;
			mFeeType = FEE_TYPE_EGAME;
		} else {
			mFeeType = FEE_TYPE_NULL;
		}

		return payer;
	}

	public boolean isGMPay() {
		// True once initIAP has taken the GM launch path in this process.
		return mInited;
	}

	public boolean isEgame(Context context) {
		// Reads User.config afresh, so it works before initIAP.
		UserConfig cfg = new UserConfig(context);
		return cfg != null ? cfg.isEGame() : false;
	}

	public boolean isEgame() {
		return mUserCfg != null ? mUserCfg.isEGame() : false;
	}

	public boolean isGM(Context context) {
		UserConfig cfg = new UserConfig(context);
		return cfg != null ? cfg.isGm() : false;
	}

	public boolean isGM() {
		return mUserCfg != null ? mUserCfg.isGm() : false;
	}

	public int getFeeType() {
		return mFeeType;
	}

	public Payer getPayer() {
		// Re-resolves using the last fee type. After a failed lookup (-1), no branch matches
		// except the IsWO and IsEgameUni overrides, so null comes back.
		return getPayerByType(getFeeType());
	}

	// 控制礼包显示的频次
	public boolean isCtrlGiftEnable() {
		// Total play time is k3 plus the time since the k2 stamp. With giftDelay -1, TELECOM never
		// enables gifts and UNICOM enables them after 180000 ms. Other operators enable them at
		// once when the first eight digits of the mmid are non-zero, and otherwise after 180000
		// ms. With giftDelay set to 120, gifts enable after 120000 ms.
		boolean flag = false;
		long preTime = Util.context.getSharedPreferences("helper", Context.MODE_PRIVATE).getLong("k2", System.currentTimeMillis());
		long currenttime = System.currentTimeMillis();
		long loginTime = Util.context.getSharedPreferences("helper", Context.MODE_PRIVATE).getLong("k3", 0);
		loginTime += (currenttime - preTime);
		if (MMPayUtils.Switcher.giftDelay == -1) {
			if (mOperator.equals("TELECOM")) {// 电信策略
				flag = false;
			} else if (mOperator.equals("UNICOM")) {// 联通策略
				flag = (loginTime > 1000 * 60 * 3);
			} else {
				String str_mmid = Utils.get_mmid();
				long t_mmid = 0;
				if (!str_mmid.equals("")) {
					if (str_mmid.length() > 8) {
						str_mmid = str_mmid.substring(0, 8);
					}
					// Expects the mmid to start with digits; Long.parseLong throws
					// NumberFormatException otherwise.
					t_mmid = Long.parseLong(str_mmid);
				}
				flag = (t_mmid == 0) ? (loginTime > 1000 * 60 * 3) : true;
			}
		} else {
			if (loginTime > MMPayUtils.Switcher.giftDelay * 1000) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Maps gift slot id to a configured gift code taken from the comma-separated giftSequence at
	 * index id - 1. The result is 0 unless gifts are enabled or id is 2.
	 */
	public int getGiftCtrlFlag(int id) {
		int cid = 0;
		boolean flag = isCtrlGiftEnable();
		String str_gifts = MMPayUtils.Switcher.giftSequence;
		String str_index = MMPayUtils.Switcher.contentOfIndex(str_gifts, ',', id - 1);

		String str_gift = str_index;
		if (str_index == null || str_index.equals("")) {
			// Slots 3 and 5 with no configured entry resolve to 0 and so show nothing.
			if (id == 3 || id == 5) {
				str_gift = "0";
			}
		}

		if (flag || id == 2) {
			if (str_gift == null || str_gift.equals("")) {
				// With no configured entry, TELECOM slot 2 becomes 8 and every other slot returns
				// its own id.
				if (mOperator.equals("TELECOM") && id == 2) {
					cid = 8;
				} else {
					cid = id;
				}
			} else {
				cid = Integer.parseInt(str_gift);
			}
		}
		return cid;
	}

	public void showMore() {
		((Activity) Util.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isEgame()) {
					CheckTool.more(Util.context);
				} else if (isGM()) {
					GameInterface.viewMoreGames(Util.context);
				}
			}
		});
	}

	public int showExit(final ExitCallBackListener exitCallBack) {
		((Activity) Util.context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (isEgame()) {
					CheckTool.exit(Util.context, new ExitCallBack() {	// 实现退出接口
						@Override
						public void exit() {
							exitCallBack.exit();
						}

						@Override
						public void cancel() {
							exitCallBack.cancel();
						}
					});
				} else if (isGM()) {
					GameInterface.exit(Util.context, new GameInterface.GameExitCallback() {
						public void onConfirmExit() {
							exitCallBack.exit();
						}

						public void onCancelExit() {
							exitCallBack.cancel();
						}
					});
				}
				
			}
		});
		// Returns before the dialog appears; the choice arrives only through exitCallBack, which
		// is never called when neither the EGame nor the GM flag is set.
		return 1;
	}

	public int isSoundOn() {
		// Returns -1 when the config is not GM, otherwise 1 or 0 from the game SDK's music
		// setting.
		int result = -1;
		if (isGM()) {
			if (GameInterface.isMusicEnabled()) {
				result = 1;
			} else {
				result = 0;
			}

		}
		return result;
	}

}
