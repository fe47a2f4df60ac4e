package com.google.daemonservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

/**
 * Stand-in for the maker's channel switch client. The switch server cannot be had: sendChannelId
 * answers on the main thread with Switcher as it stands.
 */
public class MMPayUtils {

	public static SwitchParam Switcher = new SwitchParam();

	public interface OnChlSendListener {
		void onChlSendFinish(SwitchParam param);
	}

	public static class SwitchParam {
		public int qpayOnOff = 0;
		public int giftOnOff = 0;
		public int giftDelay = -1;
		public String giftSequence = "";

		// field index of content split by separator, or "" when there is none
		public String contentOfIndex(String content, char separator, int index) {
			String[] fields = content.split(Pattern.quote(String.valueOf(separator)), -1);
			return index >= 0 && index < fields.length ? fields[index] : "";
		}
	}

	public static void sendChannelId(Context context, String channelId, String appId, final OnChlSendListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onChlSendFinish(Switcher));
	}
}
