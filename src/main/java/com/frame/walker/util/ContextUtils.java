package com.frame.walker.util;

import android.content.Context;

/**
 * Holds the application Context for the framework's static helpers (PrefsUtil, CommonUtils).
 * init must run once at start, before any of them is used.
 */
public class ContextUtils {

	private static Context context;

	public static void init(Context ctx) {
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
	}

	public static Context getContext() {
		return context;
	}
}
