package cn.ct.store;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the China Telecom store's pay activity: started for a result with the pay code,
 * it finishes with result (RESULT_OK paid, RESULT_CANCELED cancelled, else unpaid), unpaid unless
 * a test sets it.
 */
public class PayActivity extends Activity {

	public static int result = RESULT_FIRST_USER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(result);
		finish();
	}
}
