package com.frame.walker.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {

	/** dp value in pixels, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
