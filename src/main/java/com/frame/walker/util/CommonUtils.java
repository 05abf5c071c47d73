package com.frame.walker.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Common helpers: string checks, date formatting, toasts, dp conversion, keyboard, device id.
 */
public class CommonUtils {

	/** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Prefs key of the random id used when the system gives no ANDROID_ID. */
	private static final String KEY_DEVICE_UUID = "frame_device_uuid";

	/** The toast on screen; a new one replaces it, and cancelToast removes it. */
	private static Toast toast;

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** True for null, "" or whitespace only. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobile(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}

	/** Formats date with a SimpleDateFormat pattern such as "MM-dd HH:mm". */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Up to length characters of text that end offsetFromEnd characters before its end. For
	 * "13800138000", (8, 0) gives "00138000". A shorter text gives as much as there is.
	 */
	public static String getSegment(String text, int length, int offsetFromEnd) {
		int end = Math.max(text.length() - offsetFromEnd, 0);
		int begin = Math.max(end - length, 0);
		return text.substring(begin, end);
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
	public static void showToast(Context context, String msg, int duration) {
		cancelToast();
		toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		toast.show();
	}

	/** Shows the toast at gravity, moved by xOffset and yOffset pixels. */
	public static void showToastAt(Activity activity, String msg, int gravity, int xOffset, int yOffset) {
		cancelToast();
		toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();
	}

	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	/** Hides the soft keyboard of the activity's focused view, if it is shown. */
	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * A stable id of this device: the system's ANDROID_ID, or else a random UUID made once and kept
	 * in PrefsUtil.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		id = PrefsUtil.getString(KEY_DEVICE_UUID);
		if (isEmpty(id)) {
			id = UUID.randomUUID().toString();
			PrefsUtil.putString(KEY_DEVICE_UUID, id);
		}
		return id;
	}
}
