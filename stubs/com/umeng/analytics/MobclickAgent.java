package com.umeng.analytics;

import android.content.Context;

/** Stand-in for Umeng's analytics agent: plain, it reports nothing. */
public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
