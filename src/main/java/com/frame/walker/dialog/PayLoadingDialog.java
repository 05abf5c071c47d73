/*
 * Shows a non-cancelable progress dialog with a heavier dim and an optional text message, shared
 * as one static instance. The constructor stores its Activity in a static field that getInstance,
 * show, dismiss and the back-key handler read. getInstance reuses the dialog for the same
 * Activity, and for a different one dismisses it and builds a new one. onCreate puts the message
 * into the layout's text view.
 */
package com.frame.walker.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.frame.walker.ResourceIndex;
import com.frame.walker.util.CommonUtils;

public class PayLoadingDialog extends ProgressDialog {

    private static PayLoadingDialog instance;

    private static Activity activity;

    private boolean cancelOnBack;

    private String message;

    private TextView messageView;

    /**
     * When the same Activity asks again, the existing dialog is returned with its original
     * cancelOnBack and message, so new values are ignored.
     */
    public static PayLoadingDialog getInstance(Activity context, boolean cancelOnBack, String message) {
        if (instance == null) {
            instance = new PayLoadingDialog(context, cancelOnBack, message);
        } else if (!activity.equals(context)) {
            instance.dismiss();
            instance = new PayLoadingDialog(context, cancelOnBack, message);
        }
        return instance;
    }

    public PayLoadingDialog(Activity context, boolean cancelOnBack,String message) {
        super(context);
        activity = context;
        this.cancelOnBack = cancelOnBack;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1f;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        setContentView(ResourceIndex.LayoutIds.dialogloading_pay);
        // The lookup must follow setContentView, because the text view only exists once the layout
        // is inflated.
        messageView = (TextView) findViewById(ResourceIndex.ViewIds.tv);
        // A null or empty message, as judged by CommonUtils.isEmpty, leaves the text view with the
        // layout's own text.
        if (!CommonUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        setCancelable(false);
    }

    @Override
    public void show() {
        // Skips showing while the Activity is finishing, since its window is going away.
        if (!isShowing() && activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing() && activity != null) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBool;
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelOnBack) {
            // With cancelOnBack set, back finishes the whole Activity instead of only closing the
            // dialog.
            activity.finish();
            isBool = true;
        } else {
            isBool = super.onKeyDown(keyCode, event);
        }
        return isBool;
    }

}
