package com.frame.walker.listener;

/**
 * A ConfirmCallback under the name DialogUtils.showConfirm callers use.
 */
public abstract class DialogCallback extends ConfirmCallback {
}
