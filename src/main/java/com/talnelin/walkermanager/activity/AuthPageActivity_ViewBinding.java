/*
 * Connects the three bound view fields of AuthPageActivity to views found in a source view, and
 * sets them back to null on unbind.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnelin.walkermanager.R;

public class AuthPageActivity_ViewBinding implements Unbinder {
    private AuthPageActivity target;

    @UiThread
    public AuthPageActivity_ViewBinding(AuthPageActivity target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type; otherwise ButterKnife throws
        // an exception that names the field.
        target.mBtnAuth = Utils.findRequiredViewAsType(source, R.id.btn_auth, "field 'mBtnAuth'", Button.class);
        target.mBtnNextStep = Utils.findRequiredViewAsType(source, R.id.btn_next_step, "field 'mBtnNextStep'", RelativeLayout.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthPageActivity target = this.target;
        // A second call to unbind fails here because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnAuth = null;
        target.mBtnNextStep = null;
        target.mTvName = null;
    }
}
