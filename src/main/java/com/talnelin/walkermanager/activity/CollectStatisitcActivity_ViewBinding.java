/*
 * Connects the activity's fields to views found in the given root. It sends taps on five of them
 * to their handlers: the title to websiteCollect, the search bar to search, both failure panels to
 * fail and the bottom bar to dateChoice. The tapped views are kept so unbind can clear the fields,
 * remove those listeners and refuse a second call.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;

public class CollectStatisitcActivity_ViewBinding implements Unbinder {
  private CollectStatisitcActivity target;

  /**
   * These five views are kept only so unbind can detach the click listeners installed on them.
   */
  private View titleCenterView;

  private View searchView;

  private View failNonetView;

  private View failListnodateView;

  private View bottombarView;

  @UiThread
  public CollectStatisitcActivity_ViewBinding(final CollectStatisitcActivity target,
      View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once, cast for the field and then
    // given a listener. A missing view fails here with this description.
    view = Utils.findRequiredView(source, R.id.title_center_tv, "field 'mTitleCenterTv' and method 'websiteCollect'");
    target.mTitleCenterTv = Utils.castView(view, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    titleCenterView = view;
    // The debouncing listener ignores a tap that follows another too quickly, so a double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.websiteCollect();
      }
    });
    target.title_right_ib = Utils.findRequiredViewAsType(source, R.id.title_right_ib, "field 'title_right_ib'", ImageButton.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.collect_bottomMonth_begin_tv, "field 'mDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search_normal, "field 'mLlSearchNormal' and method 'search'");
    target.mLlSearchNormal = Utils.castView(view, R.id.ll_search_normal, "field 'mLlSearchNormal'", LinearLayout.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.collect_statistic_list, "field 'mListView'", XPullToRefreshListView.class);
    // Both failure panels call the same fail handler, which reloads from page 1.
    view = Utils.findRequiredView(source, R.id.fail_nonet_ll, "field 'mFailNonetLl' and method 'fail'");
    target.mFailNonetLl = Utils.castView(view, R.id.fail_nonet_ll, "field 'mFailNonetLl'", LinearLayout.class);
    failNonetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fail();
      }
    });
    view = Utils.findRequiredView(source, R.id.fail_listnodate_ll, "field 'mFailListnodateLl' and method 'fail'");
    target.mFailListnodateLl = Utils.castView(view, R.id.fail_listnodate_ll, "field 'mFailListnodateLl'", LinearLayout.class);
    failListnodateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fail();
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_bottombar_ll, "field 'mCollectBottombarLl' and method 'dateChoice'");
    target.mCollectBottombarLl = Utils.castView(view, R.id.collect_bottombar_ll, "field 'mCollectBottombarLl'", LinearLayout.class);
    bottombarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateChoice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectStatisitcActivity target = this.target;
    // A second unbind finds target null and fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCenterTv = null;
    target.title_right_ib = null;
    target.mDateTv = null;
    target.mLlSearchNormal = null;
    target.mListView = null;
    target.mFailNonetLl = null;
    target.mFailListnodateLl = null;
    target.mCollectBottombarLl = null;

    // Removing the listeners means the views no longer hold closures that reference the activity.
    titleCenterView.setOnClickListener(null);
    titleCenterView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    failNonetView.setOnClickListener(null);
    failNonetView = null;
    failListnodateView.setOnClickListener(null);
    failListnodateView = null;
    bottombarView.setOnClickListener(null);
    bottombarView = null;
  }
}
