package com.frame.walker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app: one SharedPreferences file, opened from the Context that
 * ContextUtils.init stored.
 */
public class PrefsUtil {

	private static final String PREFS_NAME = "walker_prefs";

	private static SharedPreferences prefs() {
		return ContextUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** A missing key gives "", never null. */
	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	/** A null value removes the key, so it reads back as "". */
	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/** A missing key gives false. */
	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	/** A missing key gives 0. */
	public static int getInt(String key) {
		return prefs().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	/** A missing key gives 0. */
	public static long getLong(String key) {
		return prefs().getLong(key, 0L);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}
}
