package com.umeng.analytics;

/** Stand-in for Umeng's analytics settings: plain, it keeps nothing. */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
