/*
 * Wires SmsTempletDetailActivity's views and clicks. The constructor finds each required view in
 * source, stores it in the matching activity field, and attaches debounced click listeners that
 * call verifyDetail and search. unbind reverses this by clearing the fields and listeners and
 * dropping the target; a second unbind throws, so it must be called once after binding.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;

public class SmsTempletDetailActivity_ViewBinding implements Unbinder {

    /**
     * target is the bound activity; unbind sets it to null, and that null then marks the binding
     * as already cleared.
     */
    private SmsTempletDetailActivity target;
    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    private View viewSearchNormal;
    private View viewTitleRight;

    @UiThread
    public SmsTempletDetailActivity_ViewBinding(SmsTempletDetailActivity target, View source) {
        this.target = target;

        View view;
        // A missing view makes the lookup throw, and the description passed here names the field
        // in that error.
        target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
        // title_right_tv is looked up once and serves as both the field and the click source.
        view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'title_right_tv' and method 'verifyDetail'");
        target.title_right_tv = Utils.castView(view, R.id.title_right_tv, "field 'title_right_tv'", TextView.class);
        viewTitleRight = view;
        // The debouncing listener drops repeat clicks that arrive before the first one is handled,
        // so a double tap opens the popup only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.verifyDetail();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_search_normal, "field 'll_search_normal' and method 'search'");
        target.ll_search_normal = Utils.castView(view, R.id.ll_search_normal, "field 'll_search_normal'", LinearLayout.class);
        viewSearchNormal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        target.templet_list = Utils.findRequiredViewAsType(source, R.id.templet_list, "field 'templet_list'", XPullToRefreshListView.class);
        target.fail_nonet_ll = Utils.findRequiredViewAsType(source, R.id.fail_nonet_ll, "field 'fail_nonet_ll'", LinearLayout.class);
        target.fail_listnodate_ll = Utils.findRequiredViewAsType(source, R.id.fail_listnodate_ll, "field 'fail_listnodate_ll'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SmsTempletDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_center_tv = null;
        target.title_right_tv = null;
        target.ll_search_normal = null;
        target.templet_list = null;
        target.fail_nonet_ll = null;
        target.fail_listnodate_ll = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        viewTitleRight.setOnClickListener(null);
        viewTitleRight = null;
        viewSearchNormal.setOnClickListener(null);
        viewSearchNormal = null;
    }
}
