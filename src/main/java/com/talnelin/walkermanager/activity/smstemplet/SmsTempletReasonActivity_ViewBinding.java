/*
 * Binds SmsTempletReasonActivity's title, grid and confirm button, and routes clicks on the button
 * through a debounced listener to postConfirm. unbind clears the three fields and the listener,
 * and throws if it is called a second time.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnelin.walkermanager.R;

public class SmsTempletReasonActivity_ViewBinding implements Unbinder {

    /**
     * target is non-null only while the views are bound; unbind sets it to null.
     */
    private SmsTempletReasonActivity target;
    private View viewBtnReason;

    @UiThread
    public SmsTempletReasonActivity_ViewBinding(SmsTempletReasonActivity target, View source) {
        this.target = target;

        View view;
        target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
        target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.rl_reason, "field 'mRecyclerview'", RecyclerView.class);
        // The button is looked up once and serves as both the field and the click source.
        view = Utils.findRequiredView(source, R.id.btn_reason, "field 'mBtnReason' and method 'postConfirm'");
        target.mBtnReason = Utils.castView(view, R.id.btn_reason, "field 'mBtnReason'", Button.class);
        viewBtnReason = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.postConfirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SmsTempletReasonActivity target = this.target;
        // A null target means unbind already ran, so a repeat call fails here before touching any
        // field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_center_tv = null;
        target.mRecyclerview = null;
        target.mBtnReason = null;

        // Removing the listener stops a late click from reaching an activity that is no longer
        // bound.
        viewBtnReason.setOnClickListener(null);
        viewBtnReason = null;
    }
}
