/*
 * Test helpers and a property-driven run of the game under Robolectric. useConfig layers a
 * User.config asset over the shipped assets. launch follows the launcher chain to the first
 * activity that stays open. finish tears that activity down and resets the static switch and
 * billing result, which outlive a test. The start test replays the comma-separated steps; after
 * each one it drains the main looper, hands back any activity result, and prints one line of
 * state.
 */
package wb.gc.thunderlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.daemonservice.MMPayUtils;
import mm.purchasesdk.Purchase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import wb.module.iap.PayHelper;

/**
 * Starts the game as Android would, under Robolectric, and plays the steps the game would send:
 * mvn -q test -Dtest=StartGame -Dsim=46000 -Dconfig=my/User.config -Dsteps=20:1,pause,wait:200,resume
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	// User.config given as text, read on top of the shipped assets
	public static void useConfig(String userConfig) throws Exception {
		// Assets can only be added as an extra APK path, so the text is wrapped in a temporary zip
		// at assets/User.config; deleteOnExit removes the file when the JVM ends.
		File apk = File.createTempFile("config", ".apk");
		apk.deleteOnExit();
		// The try block closes the zip before its path is added; ZipOutputStream writes the
		// central directory only on close, and without it the file is not a readable archive.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/User.config"));
			zip.write(userConfig.getBytes(StandardCharsets.UTF_8));
		}
		RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
	}

	// the manifest's launcher activity, created and resumed; one that finishes at once hands on to the one it started
	@SuppressWarnings("unchecked")
	public static ActivityController<ThunderLights> launch(String simOperator) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Set before any activity is built so the game's startup reads it; PayHelperTest shows
		// that the pay type depends on this code.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		// Starts from the launcher intent declared in the manifest, so the chain is the one
		// Android would follow.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (true) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent).create();
			// An activity that calls finish in onCreate, as ThunderLights does with the GM flags
			// in gmStartOpensTheSdkThenStartsAgain, is destroyed here and never resumed.
			if (!controller.get().isFinishing()) {
				controller.start().postCreate(null).resume().visible();
				// Runs work posted to the main thread, such as the channel switch reply that
				// MMPayUtils.sendChannelId posts, so callers see the game after it has set up.
				shadowOf(Looper.getMainLooper()).idle();
				return (ActivityController<ThunderLights>) controller;
			}
			controller.destroy();
			// This queue also holds plain startActivity calls (start filters those out with
			// requestCode >= 0), which is how a restart through GameOpenActivity is followed.
			intent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		}
	}

	// ends the game as Android would, and puts the switch and the MM billing stand-in back as they come
	public static void finish(ActivityController<ThunderLights> controller) {
		// Runs the activity's pause, stop and destroy callbacks in Android's order, as when the
		// user leaves.
		controller.pause().stop().destroy();
		// Switcher is static and tests change its fields, so a fresh SwitchParam brings back
		// qpayOnOff 0, giftDelay -1 and an empty giftSequence.
		MMPayUtils.Switcher = new MMPayUtils.SwitchParam();
		// Purchase.result is static too; tests set it to choose the billing answer.
		Purchase.result = 2;
	}

	static Class<? extends Activity> classOf(Intent intent) throws Exception {
		// Works only for explicit intents: an implicit one has no component and so no class name.
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}

	@Test
	public void start() throws Exception {
		// Without -Dconfig the shipped assets are used unchanged.
		if (System.getProperty("config") != null) {
			useConfig(new String(Files.readAllBytes(Paths.get(System.getProperty("config"))), StandardCharsets.UTF_8));
		}
		// The sim property defaults to 46000, the code the ThunderLightsTest tests mostly use.
		ActivityController<ThunderLights> controller = launch(System.getProperty("sim", "46000"));
		ThunderLights game = controller.get();
		PayHelper pay = PayHelper.getInstance();
		// Printed once, before any step runs.
		System.out.println("payType=" + game.getPayType() + " feePoints=" + game.mFeePoints + " feePointsID="
				+ pay.getFeePointsID() + " qpayPrjId=" + game.getQpayPrjId() + " giftFlag=" + game.getGiftFlag()
				+ " sound=" + pay.isSoundOn());
		Toast toast = null;
		String result = null;
		// An empty steps property splits into one empty string that matches no branch, so the loop
		// only idles the looper and prints one state line.
		for (String step : System.getProperty("steps", "").split(",")) {
			String[] parts = step.split(":", 2);
			if (step.equals("pause")) {
				controller.pause();
			} else if (step.equals("resume")) {
				controller.resume();
			} else if (step.equals("net")) {
				System.out.println("netState=" + game.getNetState());
			} else if (parts[0].equals("wait")) {
				// The value is in seconds: wait:200 sleeps 200 s of real time, and the looper is
				// idled only afterwards.
				Thread.sleep(Long.parseLong(parts[1]) * 1000);
			} else if (step.equals("yes") || step.equals("no")) {
				// Needs a dialog to have been shown first; with none, getLatestAlertDialog has no
				// button to click.
				ShadowAlertDialog.getLatestAlertDialog().getButton(step.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			} else if (!step.isEmpty()) {
				String value = parts.length > 1 ? parts[1] : null;
				game.mHandler.obtainMessage(Integer.parseInt(parts[0]), value != null && value.matches("\\d+") ? Integer.parseInt(value) : 0, 0, value).sendToTarget();
			}
			// Drains whatever the step posted before anything is inspected.
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
			// Only activities started for a result are run here; a plain startActivity appears
			// just in the printed started= part.
			if (started != null && started.requestCode >= 0) {
				// the host runs an activity started for a result and hands its result back
				Activity other = Robolectric.buildActivity(classOf(started.intent), started.intent).setup().get();
				shadowOf(game).receiveResult(started.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// k3 in the "helper" preferences holds play time in ms. game.pay and the toast print
			// only when they differ from the previous step, while started and dialog print
			// whenever present, and "game ended" prints once ShadowProcess has recorded the kill.
			System.out.println(step + ": playTime=" + game.getSharedPreferences("helper", 0).getLong("k3", 0)
					+ " giftEnabled=" + pay.isCtrlGiftEnable() + " giftId(1)=" + pay.getGiftCtrlFlag(1)
					+ (started != null ? " started=" + started.intent.toUri(0) : "")
					+ (System.getProperty("game.pay", "").equals(result) ? "" : " game got " + System.getProperty("game.pay"))
					+ (ShadowToast.getLatestToast() != toast ? " toast=" + ShadowToast.getTextOfLatestToast() : "")
					+ (dialog != null && dialog.isShowing() ? " dialog=" + shadowOf(dialog).getMessage() : "")
					+ (ShadowProcess.wasKilled(android.os.Process.myPid()) ? " game ended" : ""));
			toast = ShadowToast.getLatestToast();
			// result starts as null, so the first step always prints "game got", showing null when
			// the property is unset.
			result = System.getProperty("game.pay", "");
		}
	}
}
