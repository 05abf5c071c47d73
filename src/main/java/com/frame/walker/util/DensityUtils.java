package com.frame.walker.util;

import android.content.Context;

/**
 * dp to pixel conversion. dip2px, dipToPx, dpToPx and dp2px are one conversion under the names
 * the screens use.
 */
public class DensityUtils {

	/** dp value in pixels, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dipToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}
}
