package com.frame.walker.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application Context for the framework's static helpers (PrefsUtil, CommonUtils).
 * init must run once at start, before any of them is used.
 */
public class ContextUtils {

	private static Context context;

	/** The activity that resumed last; kept weakly so a finished screen can be collected. */
	private static WeakReference<Activity> currentActivity;

	public static void init(Context ctx) {
		Context app = ctx.getApplicationContext();
		context = app != null ? app : ctx;
		if (context instanceof Application) {
			((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
		}
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The activity in front, or null. It stays set through its own onPause, so a screen can still
	 * reach itself there.
	 */
	public static Activity getCurrentActivity() {
		return currentActivity == null ? null : currentActivity.get();
	}

	private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityResumed(Activity activity) {
			currentActivity = new WeakReference<>(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (getCurrentActivity() == activity) {
				currentActivity = null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
