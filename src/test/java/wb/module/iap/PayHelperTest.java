/*
 * Tests PayHelper through a launched game: which payer a SIM code, User.config and switch value
 * choose, how payment answers and errors reach a listener, fee point lookups, the play time summed
 * in the helper preferences, and the gift rules built on play time, operator, switch delay and
 * gift sequence. Each test launches through StartGame, and tearDown resets the static switch and
 * billing result.
 */
package wb.module.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.daemonservice.MMPayUtils;
import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import wb.gc.thunderlight.StartGame;
import wb.gc.thunderlight.ThunderLights;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

	private ActivityController<ThunderLights> controller;

	/**
	 * The game is launched first, so getInstance() returns the helper that startup has set up.
	 */
	private PayHelper start(String sim) throws Exception {
		controller = StartGame.launch(sim);
		return PayHelper.getInstance();
	}

	/**
	 * Holds k2, a start time in epoch ms read at pause, and k3, the play time summed in ms.
	 */
	private SharedPreferences prefs() {
		return controller.get().getSharedPreferences("helper", 0);
	}

	@After
	public void tearDown() {
		StartGame.finish(controller);
	}

	@Test
	public void payerFollowsOperatorSwitchAndConfig() throws Exception {
		// sim, User.config read over the shipped one (null: as shipped), qpayOnOff, pay type
		Object[][] cases = {
				{ "46000", null, 0, 1 }, { "46001", null, 0, 4 }, { "46003", null, 0, 5 }, { "", null, 0, 0 },
				{ "46000", null, 2, 2 }, { "46003", "<SupportEGame>true</SupportEGame>", 0, 6 },
				{ "46000", "<SupportGM>true</SupportGM>", 0, 3 }, { "46001", "<SupportMM>true</SupportMM>", 0, -1 },
				{ "46000", "<IsWO>true</IsWO>", 0, 4 }, { "46000", "<IsEgameUni>true</IsEgameUni>", 0, 6 } };
		// The cases with no config come first, before any config is added; each case also sets its
		// own qpayOnOff.
		for (Object[] c : cases) {
			if (c[1] != null) {
				StartGame.useConfig((String) c[1]);
			}
			// Set before launch because the switch reply is read while the game starts; qpayOnOff
			// 2 on 46000 gives pay type 2.
			MMPayUtils.Switcher.qpayOnOff = (Integer) c[2];
			PayHelper pay = start((String) c[0]);
			// The message names the SIM code and config of a failing case.
			assertEquals(c[0] + " " + c[1], c[3], controller.get().getPayType());
			assertEquals("2,4,6,10,20", pay.getFeePoints());
			controller.pause().stop().destroy();
		}
		// The loop leaves controller on a destroyed game, so a new launch gives tearDown an open
		// one.
		controller = StartGame.launch("46000");
	}

	@Test
	public void payAnswersReachTheListener() throws Exception {
		PayHelper pay = start("46000");
		PayResultListener game = controller.get();
		// payIAP returns 0 once an order is placed, and the answer reaches the listener before it
		// returns; with Purchase.result at 2, as finish leaves it, that answer is failure.
		assertEquals(0, pay.payIAP(1, game));
		assertEquals("payType=1 payCode= pid=0 result=2 reason=2", System.getProperty("game.pay"));
		Purchase.result = 0;
		pay.payIAP(2, game);
		assertEquals("payType=1 payCode= pid=0 result=0 reason=0", System.getProperty("game.pay"));
		Purchase.result = 1;
		pay.payIAP(3, game);
		assertEquals("payType=1 payCode= pid=0 result=1 reason=1", System.getProperty("game.pay"));
		// Id 9 is not a fee point, giving -2, Payer's code for an unknown id.
		assertEquals(-2, pay.payIAP(9, game));
		// Asking for the store's pay type on this SIM gives -1, Payer's not-initialised code.
		assertEquals(-1, pay.payIAP(1, 0, PayHelper.FEE_TYPE_CTE, game));
		// Pay type 7 gives -3.
		assertEquals(-3, pay.payIAP(1, 0, 7, game));
	}

	@Test
	public void feePointsLookups() throws Exception {
		PayHelper pay = start("46000");
		// Ids and prices come in file order, so price 6 is found at index 2.
		assertEquals("1,2,3,4,5", pay.getFeePointsID());
		assertEquals(2, pay.getIndexByPrice(6));
		assertEquals(-1, pay.getIndexByPrice(7));
		// With qpayOnOff at 7, the price lookup gives -1, yet the price list reads the same.
		MMPayUtils.Switcher.qpayOnOff = 7;
		assertEquals(-1, pay.getIndexByPrice(6));
		assertEquals("2,4,6,10,20", pay.getFeePoints());
	}

	@Test
	public void playTimeIsSummedOverResumeAndPause() throws Exception {
		start("46000");
		// Backdating k2 by 60 s makes the pause add about 60 000 ms to k3; the upper bound leaves
		// 10 s of slack.
		prefs().edit().putLong("k2", System.currentTimeMillis() - 60000).commit();
		controller.pause();
		long first = prefs().getLong("k3", 0);
		assertTrue(first >= 60000 && first < 70000);
		controller.resume();
		// A second period of 30 s is added on top, so k3 grows across pauses rather than starting
		// over.
		prefs().edit().putLong("k2", System.currentTimeMillis() - 30000).commit();
		controller.pause();
		assertTrue(prefs().getLong("k3", 0) >= first + 30000);
		controller.resume();
	}

	@Test
	public void giftGateFollowsDelayAndOperatorRules() throws Exception {
		PayHelper pay = start("46000");
		// With giftDelay -1 the gate opens at 181 000 ms of play and stays shut at 179 000, so the
		// cut sits at 180 s.
		assertFalse(pay.isCtrlGiftEnable());
		prefs().edit().putLong("k3", 181000).commit();
		assertTrue(pay.isCtrlGiftEnable());
		// TELECOM keeps the gate shut even past the cut, while UNICOM opens it.
		pay.mOperator = "TELECOM";
		assertFalse(pay.isCtrlGiftEnable());
		pay.mOperator = "UNICOM";
		assertTrue(pay.isCtrlGiftEnable());
		prefs().edit().putLong("k3", 179000).commit();
		assertFalse(pay.isCtrlGiftEnable());
		// giftDelay is in seconds: 170 opens the gate at 179 s of play, and 180 shuts it again.
		MMPayUtils.Switcher.giftDelay = 170;
		assertTrue(pay.isCtrlGiftEnable());
		MMPayUtils.Switcher.giftDelay = 180;
		assertFalse(pay.isCtrlGiftEnable());
		MMPayUtils.Switcher.giftDelay = -1;
		// Operator SZX with an MM_ID meta-data value opens the gate even with delay -1 and 179 s
		// of play.
		pay.mOperator = "SZX";
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("MM_ID", "3000081234567");
		assertTrue(pay.isCtrlGiftEnable());
	}

	@Test
	public void giftIdComesFromTheSequence() throws Exception {
		PayHelper pay = start("46000");
		// contentOfIndex splits "7,,,," with limit -1 into five fields, keeping the empty trailing
		// ones, so only the first field holds a value.
		MMPayUtils.Switcher.giftSequence = "7,,,,";
		MMPayUtils.Switcher.giftDelay = 0;
		prefs().edit().putLong("k3", 1000).commit();
		// Gift 1 takes 7 from the sequence, 2 and 4 come back as they are, and 3 and 5 give 0.
		assertEquals(7, pay.getGiftCtrlFlag(1));
		assertEquals(2, pay.getGiftCtrlFlag(2));
		assertEquals(0, pay.getGiftCtrlFlag(3));
		assertEquals(4, pay.getGiftCtrlFlag(4));
		assertEquals(0, pay.getGiftCtrlFlag(5));
		// A 60 s delay against 1 s of play turns gift 1 off but leaves 2 unchanged.
		MMPayUtils.Switcher.giftDelay = 60;
		assertEquals(0, pay.getGiftCtrlFlag(1));
		assertEquals(2, pay.getGiftCtrlFlag(2));
		pay.mOperator = "TELECOM";
		// On TELECOM, gift 2 maps to 8.
		assertEquals(8, pay.getGiftCtrlFlag(2));
	}

	@Test
	public void configFlagsKeepTheirDefaultsWhenAbsent() throws Exception {
		PayHelper pay = start("46000");
		Application app = RuntimeEnvironment.getApplication();
		// The shipped config has no EGame flag.
		assertFalse(pay.isEgame(app));
		// The added User.config is read both by a new UserConfig and by PayHelper.isEgame.
		StartGame.useConfig("<IsEgameUni>true</IsEgameUni><ContainsQP>false</ContainsQP>");
		UserConfig config = new UserConfig(app);
		assertTrue(config.isEGame());
		assertTrue(pay.isEgame(app));
		assertFalse(pay.isGM(app));
		// ContainsMM is true though the text never sets it, while ContainsQP false overrides, so
		// absent flags keep their defaults.
		assertTrue(config.isContainsMM());
		assertFalse(config.isContainsQP());
		assertFalse(config.isSupportMM() || config.isSupportCTE() || config.isWO() || config.isGm());
		StartGame.useConfig("");
		// An empty User.config makes loadConfigFromAssets return -1.
		assertEquals(-1, config.loadConfigFromAssets(app, "User.config"));
	}
}
