/*
 * Main game activity on the cocos2d-x runtime; it loads the native "game" library and connects the
 * game to a payment helper, analytics and channel SDKs. It stores itself in a static instance,
 * passes lifecycle events and activity results on to the SDKs, and does UI work through mHandler,
 * chosen by message code. makePurchase throttles requests and starts a payment. Both the payment
 * callbacks and the early rejections in makePurchase report through onBillingSuccess, which sends
 * the result to MyUtil.pay on the GL thread.
 */
package wb.gc.thunderlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import com.google.daemonservice.MMPayUtils;
import com.google.daemonservice.Util;
import com.google.extra.GCOffers;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.unicom.dcLoader.Utils;
import com.wb.util.MyUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import wb.gc.plane.ltfj.R;
import wb.module.extra.ExitCallBackListener;
import wb.module.iap.PayHelper;
import wb.module.iap.PayResultListener;

public class ThunderLights extends Cocos2dxActivity implements PayResultListener {

	public static String TAG = "ThunderLight";

	public static String QpayAPPID = "YOUR_QPAY_APP_ID";
	public static String QpayAPPKEY = "YOUR_QPAY_APP_KEY";

	private AlertDialog mDialog;
	/**
	 * Set in makePurchase only after the throttle check passes, so a throttled call reports the
	 * previous product id.
	 */
	private int m_pid = 0;
	
	 static {
	        // Runs when the class loads, before any native call.
	        System.loadLibrary("game");
	 }

	/**
	 * Null until onCreate runs, and getInstance returns null until then.
	 */
	private static ThunderLights mInstance;

	public static ThunderLights getInstance() {
		return mInstance;
	}

	public String mFeePoints ="";
	private String mPayCode = "";

	/**
	 * Holds the network-error dialog; handler case 15 dismisses any shown one before replacing it.
	 */
	private AlertDialog ad = null;

	public int getPayType() {
		return PayHelper.getInstance().getFeeType();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		MobclickAgent.updateOnlineConfig(this);
		//友盟
		AnalyticsConfig.enableEncrypt(true);
	    	
		// This must come before initPay, which passes mInstance as both context and listener.
		mInstance = this;
		
		initPay();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PayHelper.getInstance().onResume(this);
		MobclickAgent.onResume(this);
		Utils.getInstances().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayHelper.getInstance().onPause(this);
		MobclickAgent.onPause(this);
		Utils.getInstances().onPause(this);
		PayHelper.getInstance().isCtrlGiftEnable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayHelper.getInstance().onDestroy(this);
	}
	
	/**
	 * Codes: 11 exit, 12 more games, 13 open a page in GC_WebView, 15 network dialog, 16 toast, 20
	 * purchase with arg1 as the product id. The handler binds to the thread that builds the
	 * activity.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11: {
				// The egame and GM channels show their own exit screen; other channels use the
				// local dialog.
				if (PayHelper.getInstance().isEgame()
						|| PayHelper.getInstance().isGM()) // GM渠道或者电信渠道
				{
					PayHelper.getInstance().showExit(new ExitCallBackListener() {
						
						@Override
						public void exit() {
							MyUtil.exit();
						}
						
						@Override
						public void cancel()
						{
							
						}
					});
					
				} else {
					ShowExit();
				}
			}
				break;
			case 12:// 显示更多游戏
			{
				// 如果是电信渠道 则执行如下指令
				if (PayHelper.getInstance().isEgame()
						|| PayHelper.getInstance().isGM()) // GM渠道或者电信渠道
				{
					PayHelper.getInstance().showMore();
				} else {
					String url = (String) msg.obj ;
					Intent intent = new Intent();        
			        intent.setAction(Intent.ACTION_VIEW);    
			        Uri content_url;
			        // A null or empty msg.obj falls back to the fixed address.
			        if( url != null && url.length() > 0 ){
			        	content_url = Uri.parse(url);   
			        }else{
			        	content_url = Uri.parse("http://games.example:6501/d");   
			        }		         
			        intent.setData(content_url);  
			        startActivity(intent);
				}
				return;
			}
			case 13:{
					String url = (String) msg.obj;
					Intent intent = new Intent( ThunderLights.getContext(), GC_WebView.class);
					String strUtf = null;
					try {
						strUtf = new  String(url.getBytes(), "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} finally {
						// strUtf stays null only if UTF-8 decoding throws. In that case a toast
						// shows and no page opens.
						if(strUtf==null){
							Toast.makeText(ThunderLights.getContext(), "地址格式错误", Toast.LENGTH_SHORT).show();
						}
					}
					
					if(strUtf != null) {
						intent.putExtra("linkUrl", strUtf);
						startActivity(intent);
					}
			}
				
				return;
				
			case 15:{
				AlertDialog.Builder adb = new AlertDialog.Builder(ThunderLights.this);
				adb.setTitle("网络错误").setMessage("网络连接失败，是否进行设置").setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
						if(ad != null && ad.isShowing()) 
							ad.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if(ad != null && ad.isShowing())
							ad.dismiss();
					}
				});
				// At most one network dialog is shown at once. Because it cannot be cancelled, the
				// user must press one of its buttons.
				if(ad != null && ad.isShowing())
					ad.dismiss();
				ad = adb.create();
				ad.setCancelable(false);
				ad.setCanceledOnTouchOutside(false);
				ad.show();
			}
				return;
				
			case 16 : {
				showTextToast((String) msg.obj);
			}
				break;
			case 20:{
				mInstance.makePurchase(mInstance, msg.arg1);
				break;
			}
			}

		};
	};

	/**
	 * -1 means no purchase has been accepted yet, so the first call always passes the throttle.
	 */
	private long prevTime = -1;// 获取上一次的时间;

	/**
	 * Posting to the UI thread lets callers on any thread, such as the GL thread, show a toast.
	 */
	private void showTextToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText( ThunderLights.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initPay() {
		// Offers update only when initIAP returns 1.
		if (PayHelper.getInstance().initIAP(mInstance, mInstance) == 1) {
			GCOffers.getInstance().doUpdate();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		PayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onInitSdk(int result)
	{
		// The fee points are copied whatever result the SDK reports.
		mFeePoints = PayHelper.getInstance().getFeePoints();
	}
	
	// 调用底层接口。 通知lua 底层是否被扣费
	public void onBillingSuccess(final int payType, final int result, final String retCode) {
		// Result codes are 0 success, 1 cancel, 2 failure and -1 local rejection. The call is
		// queued to the GL render thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				MyUtil.pay(payType, mPayCode, m_pid,result ,retCode);	
			}
		});
		
	}
	
	@Override
	public void onSuccess(HashMap<String, String> results) 
	{
		String reason = results.get("Reason");
		String payType = results.get("PayType");
		// A missing or non-numeric "PayType" makes parseInt throw, and then no result is reported.
		onBillingSuccess(Integer.parseInt(payType), 0, reason);
	}
	
	@Override
	public void onFailed(HashMap<String, String> results) 
	{
		String reason = results.get("Reason");
		String payType = results.get("PayType");
		onBillingSuccess(Integer.parseInt(payType), 2, reason);
	}
	
	@Override
	public void onCancel(HashMap<String, String> results) 
	{
		String reason = results.get("Reason");
		String payType = results.get("PayType");
		onBillingSuccess(Integer.parseInt(payType), 1, reason);
	}

	public void makePurchase(Context cntx, int pid) {

		long nowTime = System.currentTimeMillis(); // 获取现在的时间;

		// Calls must be at least 500 ms apart. For example, with prevTime at 10000 a call at 10300
		// is refused and prevTime stays 10000, while a call at 10500 passes.
		if (prevTime == -1
				|| (prevTime != -1 && (nowTime - prevTime) >= 500)) {// 避免不停的连续发送指令
			this.prevTime = nowTime;

		} else {
			// 间隔过短 提示频繁连续购买请稍后再试！
			showTextToast("订购太频繁！请稍后再试！");
			this.onBillingSuccess(0 , -1 , "");
			return;
		}

		m_pid = pid;

		// -1 means the payment component is not ready and other negative values mean sold out; the
		// -1 check must come first. Non-negative values return quietly and the listener reports
		// the result later.
		int payret = PayHelper.getInstance().payIAPById(m_pid, this);

		System.out.println("payret = " + payret);

		if (payret == -1) {
			showTextToast("支付组件未初始化成功！暂时无法购买！");
			
			this.onBillingSuccess(0, -1, "");
			return;
		}

		if (payret < 0) {
			showTextToast("此价格的礼包已经卖完！请选择其他礼包");
			
			this.onBillingSuccess(0 , -1 , "");
			return;
		}
	}

	public int getGiftFlag() {
		return MMPayUtils.Switcher.giftOnOff;
	}
	
	// 判断游戏退出dialog是否存在
	private void ShowExit() {
		// 判断dialog是否存在
		if (mDialog != null) {
			// 判断对话框是否显现
			if (!mDialog.isShowing())
				mDialog.show();
		} else {
			// 所弹出的对话框
			mDialog = new AlertDialog.Builder(this)
					// 对话框的标题
					.setTitle("退出游戏")
					// 在对话框中融入图标
					.setIcon(R.drawable.icon)
					// 在对话框中填入信息
					.setMessage("退出游戏，休息一会？")
					// 为对话框设置一个"取消" 按钮
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog is dismissed but kept, so later ShowExit calls
									// only show it again.
									mDialog.dismiss();
								}
							})
					// 为对话框设置一个 "确定"按钮

					.setPositiveButton("确定",

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDialog.dismiss();
							// Dismissing first closes the dialog window before the game exits.
							MyUtil.exit();

						}
					}).create();
			// 显示一个对话框
			mDialog.show();
		}
	}

	// 获取电信prjid
	public String getQpayPrjId() {
		int prjId = Util.gbmcGetProjectId();
		// Returns the project id as a decimal string, for example 42 becomes "42".
		return "" + prjId;
	}

	// 无网络时弹出设置提示并返回 -1
	public int getNetState() {
		// With no active network this returns -1 and posts message 15 for the settings dialog.
		// Otherwise it returns the ConnectivityManager type, such as 0 for mobile or 1 for Wi-Fi.
		int flag = -1;
		ConnectivityManager conMan = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getActiveNetworkInfo();
		if (netInfo == null) {
			mHandler.sendEmptyMessage(15);
		} else
			flag = netInfo.getType();
		return flag;
	}

	// 获取礼包开关
	public int getGiftCtrlFlag(int currTurn) {
		// Returns 0 on the egame channel and 1 otherwise, whatever currTurn is.
		if (PayHelper.getInstance().isEgame()) {
			return 0;
		} else
			return 1;
	}

	/**
	 * The switch parameters are received and ignored.
	 */
	@Override
	public void onChlSendFinish(MMPayUtils.SwitchParam paramSwitchParam)
	{
		
	}

}
