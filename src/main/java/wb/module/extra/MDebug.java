/*
 * Writes debug messages to Android's log under TAG, a public static that callers may reassign.
 */
package wb.module.extra;

import android.util.Log;

public class MDebug {

	public static String TAG = "MDebug";

	public static void Log(String msg) {
		Log.d(TAG, msg);
	}
}
