package com.google.extra;

import android.content.Context;
import android.util.Log;

/** Stand-in for the maker's offers service: it keeps the context and logs each update. */
public class GCOffers {

	private static GCOffers sInstance = new GCOffers();
	private Context mContext;

	public static GCOffers getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
	}

	public void doUpdate() {
		Log.i("GCOffers", "offers updated for " + mContext);
	}
}
