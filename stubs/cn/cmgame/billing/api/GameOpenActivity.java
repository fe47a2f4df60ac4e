package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the GM SDK's opening screen: it starts the app's launch activity and finishes. */
public class GameOpenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
		finish();
	}
}
