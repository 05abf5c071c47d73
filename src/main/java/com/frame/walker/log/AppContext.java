/*
 * Keeps the Application context and its AssetManager in static fields set by init. StoragePaths
 * reads context for its cache path, so init must run before that code.
 */
package com.frame.walker.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.view.animation.Animation;

public class AppContext {

	public static Context context = null;

	public static SharedPreferences preferences = null;

	public static AssetManager assets = null;

	private static Animation animation = null;

	public static void init(Application application) {
		AppContext.context = application;
		AppContext.assets = application.getAssets();
	}
}
