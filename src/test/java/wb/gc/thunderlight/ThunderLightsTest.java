/*
 * Robolectric tests of the game activity, driven the way native code drives it: numbered messages
 * posted to its handler, dialog buttons clicked and activity results delivered. Each test launches
 * through StartGame.launch with a sim operator code, posts a message, drains the main looper, and
 * then checks toasts, dialogs, started intents, and the game.pay system property where the answer
 * to a purchase shows up. tearDown hands the controller to StartGame.finish, which also resets the
 * static switch and billing result.
 */
package wb.gc.thunderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GameOpenActivity;
import com.google.daemonservice.MMPayUtils;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import wb.module.iap.PayHelper;
import wb.module.iap.payer.MmPayer;

@RunWith(RobolectricTestRunner.class)
public class ThunderLightsTest {

	/**
	 * Every test assigns this before tearDown passes it to StartGame.finish; the GM test builds it
	 * by hand instead of through start().
	 */
	private ActivityController<ThunderLights> controller;
	private ThunderLights game;

	private void start(String sim) throws Exception {
		controller = StartGame.launch(sim);
		game = controller.get();
	}

	private void send(int what, int arg1, Object obj) {
		// The message carries what, arg1, arg2 0 and obj; idling runs the handler at once, so the
		// next assertion sees its effects.
		game.mHandler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// The idle runs any work the click posted, such as the game ending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		StartGame.finish(controller);
	}

	@Test
	public void startOnChinaMobileSetsUpPay() throws Exception {
		start("46000");
		// As shipped, code 46000 gives pay type 1, and the chosen payer is the MmPayer.
		assertEquals(1, game.getPayType());
		assertTrue(PayHelper.getInstance().getPayer() instanceof MmPayer);
		// The prices of the five fee points, the same list PayHelperTest gets from
		// PayHelper.getFeePoints.
		assertEquals("2,4,6,10,20", game.mFeePoints);
		assertEquals("101", game.getQpayPrjId());
		assertEquals(0, game.getGiftFlag());
		assertEquals(1, game.getGiftCtrlFlag(1));
		// closed before the channel switch answers
		PayHelper.getInstance().initIAP(game, game);
		// sendChannelId posts its reply to the main looper, so destroying before the idle makes
		// the reply arrive after the activity is gone.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// A second launch after that early close must still start.
		start("46000");
	}

	@Test
	public void gmStartOpensTheSdkThenStartsAgain() throws Exception {
		// With both GM flags the first ThunderLights finishes in onCreate and opens
		// GameOpenActivity, so each hop is built by hand here instead of through launch.
		StartGame.useConfig("<IsGM>true</IsGM><SupportGM>true</SupportGM>");
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		ActivityController<ThunderLights> first = Robolectric.buildActivity(ThunderLights.class).create();
		assertTrue(first.get().isFinishing());
		first.destroy();
		Intent open = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(GameOpenActivity.class.getName(), open.getComponent().getClassName());
		// create() alone is enough, because GameOpenActivity starts the launch activity and
		// finishes inside onCreate.
		Activity opener = Robolectric.buildActivity(GameOpenActivity.class, open).create().get();
		// setup() runs the full start, so this second ThunderLights stays open.
		controller = Robolectric.buildActivity(ThunderLights.class, shadowOf(opener).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		game = controller.get();
		assertFalse(game.isFinishing());
		assertEquals(3, game.getPayType());
		assertEquals("2,4,6,10,20", game.mFeePoints);
		assertTrue(PayHelper.getInstance().isGMPay());
		// k3 is play time in ms, which stays under one second right after start.
		assertTrue(game.getSharedPreferences("helper", 0).getLong("k3", 0) < 1000);
		// On the GM path isSoundOn follows GameInterface.musicEnabled: 1 while it is on, 0 after
		// it is turned off.
		assertEquals(1, PayHelper.getInstance().isSoundOn());
		GameInterface.musicEnabled = false;
		assertEquals(0, PayHelper.getInstance().isSoundOn());
		// Set back because the static field would otherwise carry into later tests.
		GameInterface.musicEnabled = true;
	}

	@Test
	public void buyHandsTheAnswerToTheGame() throws Exception {
		start("46000");
		// Purchase.result chooses the billing answer; 0 means paid, as the result=0 in game.pay
		// shows.
		Purchase.result = 0;
		// Message 20 is a purchase, and arg1 is the fee point id.
		send(20, 2, null);
		assertEquals("payType=1 payCode= pid=2 result=0 reason=0", System.getProperty("game.pay"));
		// A second purchase right after the first is refused: a toast says ordering is too
		// frequent, and the game hears result -1 with pay type 0.
		send(20, 3, null);
		assertEquals("订购太频繁！请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertEquals("payType=0 payCode= pid=2 result=-1 reason=", System.getProperty("game.pay"));
	}

	@Test
	public void buyErrorsToastAndAnswerMinusOne() throws Exception {
		start("46000");
		// Id 99 is not among the fee point ids 1 to 5, so nothing is ordered: a toast says the
		// pack is sold out, and the game hears -1.
		send(20, 99, null);
		assertEquals("此价格的礼包已经卖完！请选择其他礼包", ShadowToast.getTextOfLatestToast());
		assertEquals("payType=0 payCode= pid=99 result=-1 reason=", System.getProperty("game.pay"));
		Thread.sleep(500);
		// qpayOnOff now names the store's pay type on this SIM; the toast reports that the pay
		// component is not initialised, as with Payer.pay's -1.
		MMPayUtils.Switcher.qpayOnOff = PayHelper.FEE_TYPE_CTE;
		send(20, 1, null);
		assertEquals("支付组件未初始化成功！暂时无法购买！", ShadowToast.getTextOfLatestToast());
		assertEquals("payType=0 payCode= pid=1 result=-1 reason=", System.getProperty("game.pay"));
	}

	@Test
	public void telecomStoreResultReachesTheGame() throws Exception {
		// SIM code 46003 gives pay type 5, the store payer.
		start("46003");
		send(20, 2, null);
		// CTEStorePayer started PayActivity for a result; the payCode extra is fee point 2's code,
		// "002".
		Intent store = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals("002", store.getStringExtra("payCode"));
		// receiveResult delivers onActivityResult as Android would; RESULT_OK reaches the game as
		// 0, and RESULT_CANCELED as 1 two lines below.
		shadowOf(game).receiveResult(store, Activity.RESULT_OK, null);
		assertEquals("payType=5 payCode= pid=2 result=0 reason=0", System.getProperty("game.pay"));
		shadowOf(game).receiveResult(store, Activity.RESULT_CANCELED, null);
		assertEquals("payType=5 payCode= pid=2 result=1 reason=1", System.getProperty("game.pay"));
	}

	@Test
	public void exitAsksThenEndsTheGame() throws Exception {
		start("46000");
		// Message 11 asks to exit, and on this SIM the game shows its own question dialog.
		send(11, 0, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出游戏，休息一会？", shadowOf(dialog).getMessage());
		// Cancel only hides the dialog; the next request shows that same instance again.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		send(11, 0, null);
		assertTrue(dialog.isShowing());
		// Confirm ends the game the way MyUtil.exit does: the activity finishes and ShadowProcess
		// records the kill.
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void egameExitAndMoreGamesGoThroughTheSdk() throws Exception {
		// With IsEGame on a 46003 SIM, the gift flag for 1 reads 0 and exit and more games go
		// through CheckTool.
		StartGame.useConfig("<IsEGame>true</IsEGame>");
		start("46003");
		assertEquals(0, game.getGiftCtrlFlag(1));
		// Message 12 is more games; here it reaches CheckTool.more, whose toast is checked.
		send(12, 0, null);
		assertEquals("爱游戏: 更多游戏", ShadowToast.getTextOfLatestToast());
		send(11, 0, null);
		// CheckTool's dialog: cancel keeps the game open, and confirm below finishes it.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		send(11, 0, null);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void moreGamesOpensTheGivenOrDefaultAddress() throws Exception {
		start("46000");
		// Message 12 with a URL opens that URL; with a null obj it opens a fixed default address
		// in a view intent.
		send(12, 0, "http://example.com/more");
		assertEquals("http://example.com/more", shadowOf(game).getNextStartedActivity().getDataString());
		send(12, 0, null);
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://games.example:6501/d", view.getDataString());
	}

	@Test
	public void webPageLoadsDownloadsAndReturnsJson() throws Exception {
		start("46000");
		// Message 13 opens the URL in GC_WebView; the test then builds that activity from the
		// started intent.
		send(13, 0, "http://example.com/page");
		Intent intent = shadowOf(game).getNextStartedActivity();
		GC_WebView page = Robolectric.buildActivity(GC_WebView.class, intent).setup().get();
		// Assumes the WebView is the second child of rootLayout.
		WebView web = (WebView) page.rootLayout.getChildAt(1);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://example.com/page", shadow.getLastLoadedUrl());
		assertTrue(page.mProgressBar != null);
		// When the page finishes loading, the progress bar reference is dropped.
		shadow.getWebViewClient().onPageFinished(web, "http://example.com/page");
		assertNull(page.mProgressBar);
		// A download hands its URL to another activity as the intent's data.
		shadow.getDownloadListener().onDownloadStart("http://example.com/a.apk", "", "", "", 1);
		assertEquals("http://example.com/a.apk", shadowOf(page).getNextStartedActivity().getDataString());
		((GC_WebView.InJavaScriptLocalObj) shadow.getJavascriptInterface("local_obj")).showSource("{\"gift\":1}");
		page.onBackPressed();
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("{\"gift\":1}", shadowOf(page).getResultIntent().getStringExtra("jsonString"));
	}

	@Test
	public void webPageClosesAfterChargeOrWithoutUrl() throws Exception {
		start("46000");
		GC_WebView page = Robolectric.buildActivity(GC_WebView.class).setup().get();
		// Without a linkUrl extra, the page toasts that the address does not exist and finishes.
		assertEquals("地址不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		page = Robolectric.buildActivity(GC_WebView.class, new Intent().putExtra("linkUrl", "http://example.com/")).setup().get();
		WebView web = (WebView) page.rootLayout.getChildAt(1);
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://charge.example:6501/ChargeAction.do?method=gboxmobile");
		// A finished charge page stays open at first and closes within the 3.5 s of real time the
		// test waits.
		assertFalse(page.isFinishing());
		Thread.sleep(3500);
		assertTrue(page.isFinishing());
	}

	@Test
	public void noNetworkAsksToOpenSettings() throws Exception {
		start("46000");
		// getNetState reports the active network: mobile by default, -1 with none.
		assertEquals(ConnectivityManager.TYPE_MOBILE, game.getNetState());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(-1, game.getNetState());
		// The settings question only appears after the idle, so getNetState posts it instead of
		// showing it at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败，是否进行设置", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(DialogInterface.BUTTON_POSITIVE);
		// Confirm opens the wireless settings screen.
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void toastShowsTheGamesText() throws Exception {
		start("46000");
		// Message 16 shows its obj text as a toast.
		send(16, 0, "你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}
}
