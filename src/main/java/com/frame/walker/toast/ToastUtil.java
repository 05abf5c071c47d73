package com.frame.walker.toast;

import android.content.Context;

import com.frame.walker.util.CommonUtils;

/**
 * Toasts. Shares CommonUtils' toast, so a new one replaces the one on screen.
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		CommonUtils.showToast(context, msg);
	}
}
