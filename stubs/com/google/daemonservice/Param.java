package com.google.daemonservice;

import android.content.Context;

/** Stand-in for the maker's daemon service parameters: the context the service works with. */
public class Param {

	public static Context context;
}
