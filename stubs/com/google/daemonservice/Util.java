package com.google.daemonservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for the maker's daemon service helper: the context, and the project id the app ships as manifest meta-data. */
public class Util {

	public static Context context;

	public static int gbmcGetProjectId() {
		Bundle metaData = metaData();
		return metaData == null ? 0 : metaData.getInt("GBMC_PROJECT_ID");
	}

	// the meta-data of the manifest's application
	public static Bundle metaData() {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
