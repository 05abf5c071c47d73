package com.frame.walker.listener;

/**
 * Answer of a DialogUtils dialog: onConfirm for the confirm button, onCancel for the cancel
 * button or for Back on a cancelable dialog. The argument is the tag the dialog was shown with.
 */
public abstract class ConfirmCallback {

	public abstract void onConfirm(Object tag);

	/** Does nothing unless overridden. */
	public void onCancel(Object tag) {
	}
}
