/*
 * Shows a non-cancelable progress dialog with a light dim, shared as one static instance. The
 * constructor stores its Activity in a static field that getInstance, show, dismiss and the
 * back-key handler all read. getInstance reuses the dialog for the same Activity, and for a
 * different one dismisses it and builds a new one.
 */
package com.frame.walker.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.frame.walker.ResourceIndex;

public class LoadingDialog extends ProgressDialog {

    private static LoadingDialog instance;

    private static Activity activity;
    
    private boolean cancelOnBack;

    public static LoadingDialog getInstance(Activity context, boolean cancelOnBack) {
    	// A reused instance keeps the cancelOnBack it was built with, so the value passed in this
    	// call is ignored.
    	if (instance == null) {
			instance = new LoadingDialog(context, cancelOnBack);
		} else if (!activity.equals(context)){
	    	instance.dismiss();
	    	instance = new LoadingDialog(context, cancelOnBack);
		}
        return instance;
    }

    public LoadingDialog(Activity context,boolean cancelOnBack) {
        super(context);
        activity = context;
        this.cancelOnBack=cancelOnBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1f;
        params.dimAmount = 0.1f;
        window.setAttributes(params);
        setContentView(ResourceIndex.LayoutIds.dialogloading);
        // Not cancelable, so back presses and outside taps leave it open unless onKeyDown handles
        // back with cancelOnBack set.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Skips showing while the Activity is finishing, since a dialog cannot be attached to a
        // window that is going away.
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
			// Back finishes the whole Activity rather than just closing the dialog.
			activity.finish();
			isBool=true;
		} else {
			isBool=super.onKeyDown(keyCode, event) ;
		}
		return isBool;
	}

}
