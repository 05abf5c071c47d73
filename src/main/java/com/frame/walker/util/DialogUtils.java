package com.frame.walker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.frame.walker.listener.ConfirmCallback;

/**
 * Message dialogs (android.app.AlertDialog) in the argument orders the screens use. The confirm
 * button calls callback.onConfirm(tag), the cancel button callback.onCancel(tag). cancelable says
 * whether Back may close the dialog; closing it that way also calls onCancel(tag). iconId is a
 * drawable resource shown beside the title, or 0 / -1 for none.
 */
public class DialogUtils {

	// ---- message, title, confirm label, cancel label, cancelable, tag, callback ----

	public static void showConfirmDialog(Context context, String message, String title, String confirmLabel,
			String cancelLabel, boolean cancelable, Object tag, ConfirmCallback callback) {
		show(context, title, message, confirmLabel, cancelLabel, cancelable, 0, tag, callback);
	}

	// ---- title, message, cancelable, tag, two labels, callback ----

	/** Labels in the order cancel, confirm. */
	public static void showConfirmDialog(Context context, String title, String message, boolean cancelable,
			Object tag, String cancelLabel, String confirmLabel, ConfirmCallback callback) {
		show(context, title, message, confirmLabel, cancelLabel, cancelable, 0, tag, callback);
	}

	/** Labels in the order cancel, confirm. */
	public static void showChoiceDialog(Context context, String title, String message, boolean cancelable,
			Object tag, String cancelLabel, String confirmLabel, ConfirmCallback callback) {
		show(context, title, message, confirmLabel, cancelLabel, cancelable, 0, tag, callback);
	}

	/** Labels in the order confirm, cancel. */
	public static void showDialog(Context context, String title, String message, boolean cancelable,
			Object tag, String confirmLabel, String cancelLabel, ConfirmCallback callback) {
		show(context, title, message, confirmLabel, cancelLabel, cancelable, 0, tag, callback);
	}

	// ---- one button: title, message, button label, callback, cancelable, icon, tag ----

	public static void showAlertDialog(Context context, String title, String message, String buttonLabel,
			ConfirmCallback callback, boolean cancelable, int iconId, Object tag) {
		show(context, title, message, buttonLabel, null, cancelable, iconId, tag, callback);
	}

	// ---- one button labelled with the system's OK text: title, message, callback, cancelable, icon, tag ----

	public static void showDialog(Context context, String title, String message, ConfirmCallback callback,
			boolean cancelable, int iconId, Object tag) {
		show(context, title, message, context.getString(android.R.string.ok), null, cancelable, iconId, tag,
				callback);
	}

	/**
	 * A null cancelLabel gives a dialog with the confirm button only. An empty label gives no
	 * visible button (AlertDialog hides buttons without text).
	 */
	private static void show(Context context, String title, String message, String confirmLabel,
			String cancelLabel, boolean cancelable, int iconId, final Object tag, final ConfirmCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		if (iconId > 0) {
			builder.setIcon(iconId);
		}
		builder.setCancelable(cancelable);
		builder.setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null) {
					callback.onConfirm(tag);
				}
			}
		});
		if (cancelLabel != null) {
			builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (callback != null) {
						callback.onCancel(tag);
					}
				}
			});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null) {
					callback.onCancel(tag);
				}
			}
		});
		builder.show();
	}
}
