/*
 * Connects SmsTempletActivity's annotated fields to the views in its layout, and sends clicks on
 * the title's right text and on the search bar to verifyDetail and search. The constructor looks
 * up each view by id and fails if a view is missing or has the wrong type. unbind clears every
 * field and both click listeners, and may run only once.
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

public class SmsTempletActivity_ViewBinding implements Unbinder {
  private SmsTempletActivity target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View titleRightView;

  private View searchNormalView;

  @UiThread
  public SmsTempletActivity_ViewBinding(final SmsTempletActivity target, View source) {
    this.target = target;

    View view;
    // The description strings appear in the exception raised when a view is missing or has another
    // type.
    target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'title_right_tv' and method 'verifyDetail'");
    target.title_right_tv = Utils.castView(view, R.id.title_right_tv, "field 'title_right_tv'", TextView.class);
    titleRightView = view;
    // ButterKnife's debouncing listener drops clicks that follow a handled click in quick
    // succession, so verifyDetail is not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verifyDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search_normal, "field 'll_search_normal' and method 'search'");
    target.ll_search_normal = Utils.castView(view, R.id.ll_search_normal, "field 'll_search_normal'", LinearLayout.class);
    searchNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    SmsTempletActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center_tv = null;
    target.title_right_tv = null;
    target.ll_search_normal = null;
    target.templet_list = null;
    target.fail_nonet_ll = null;
    target.fail_listnodate_ll = null;

    // Removing the listeners stops the views from holding references back to the activity.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    searchNormalView.setOnClickListener(null);
    searchNormalView = null;
  }
}
