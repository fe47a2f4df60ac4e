package cn.egame.terminal.sdk.log;

import android.content.Context;

/** Stand-in for China Telecom EGame's analytics agent: plain, it reports nothing. */
public class EgameAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
