package com.google.extra;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Stand-in for the maker's system helper: the SIM operator's MCC+MNC mapped to the carrier's name. */
public class SysManager {

	public static String getSimOperator(Context context) {
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		switch (op == null ? "" : op) {
		case "46000": case "46002": case "46004": case "46007": case "46008":
			return "SZX";
		case "46001": case "46006": case "46009":
			return "UNICOM";
		case "46003": case "46005": case "46011":
			return "TELECOM";
		default:
			return "";
		}
	}
}
