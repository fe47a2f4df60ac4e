package com.chinaMobile;

import android.content.Context;

/** Stand-in for China Mobile's analytics agent: plain, it reports nothing. */
public class MobileAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
