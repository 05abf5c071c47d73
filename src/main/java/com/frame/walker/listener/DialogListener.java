package com.frame.walker.listener;

/**
 * A ConfirmCallback under the name some screens use. DialogUtils.showDialog with title, message
 * and two labels takes the labels of a DialogListener in the order cancel, confirm.
 */
public abstract class DialogListener extends ConfirmCallback {
}
