package com.google.extra.platform;

import android.os.Bundle;

import com.google.daemonservice.Util;

/** Stand-in for the maker's platform helper: the MM id the app ships as manifest meta-data, "" when absent. */
public class Utils {

	public static String get_mmid() {
		Bundle metaData = Util.metaData();
		Object mmid = metaData == null ? null : metaData.get("MM_ID");
		return mmid == null ? "" : mmid.toString();
	}
}
