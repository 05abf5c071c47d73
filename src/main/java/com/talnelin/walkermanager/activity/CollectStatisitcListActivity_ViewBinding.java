/*
 * Connects the activity's view fields and click handlers to its layout. The constructor looks up
 * each view by id, stores it in the activity's field, and attaches debouncing click listeners that
 * call search, fail or dateChoice. unbind reverses this by nulling the activity's fields and
 * removing the listeners. It may run only once per binding.
 */
package com.talnelin.walkermanager.activity;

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

public class CollectStatisitcListActivity_ViewBinding implements Unbinder {
  private CollectStatisitcListActivity target;

  /**
   * The clickable views are kept here so unbind can still remove their listeners after it has
   * cleared the activity's fields.
   */
  private View viewSearchNormal;

  private View viewFailNonet;

  private View viewFailListnodate;

  private View viewCollectBottombar;

  @UiThread
  public CollectStatisitcListActivity_ViewBinding(final CollectStatisitcListActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout, and the message names the
    // field.
    target.mTitleCenterTv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'mTitleCenterTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.collect_bottomMonth_begin_tv, "field 'mDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_search_normal, "field 'mLlSearchNormal' and method 'search'");
    target.mLlSearchNormal = Utils.castView(view, R.id.ll_search_normal, "field 'mLlSearchNormal'", LinearLayout.class);
    viewSearchNormal = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // double tap does not open two search screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search_normal, "field 'mTvSearch'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.collect_statistic_list, "field 'mListView'", XPullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.fail_nonet_ll, "field 'mFailNonetLl' and method 'fail'");
    target.mFailNonetLl = Utils.castView(view, R.id.fail_nonet_ll, "field 'mFailNonetLl'", LinearLayout.class);
    viewFailNonet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fail();
      }
    });
    // Both error panels call the same fail method, which reloads from page one.
    view = Utils.findRequiredView(source, R.id.fail_listnodate_ll, "field 'mFailListnodateLl' and method 'fail'");
    target.mFailListnodateLl = Utils.castView(view, R.id.fail_listnodate_ll, "field 'mFailListnodateLl'", LinearLayout.class);
    viewFailListnodate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fail();
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_bottombar_ll, "field 'mCollectBottombarLl' and method 'dateChoice'");
    target.mCollectBottombarLl = Utils.castView(view, R.id.collect_bottombar_ll, "field 'mCollectBottombarLl'", LinearLayout.class);
    viewCollectBottombar = view;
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
    CollectStatisitcListActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of touching views
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleCenterTv = null;
    target.mDateTv = null;
    target.mLlSearchNormal = null;
    target.mTvSearch = null;
    target.mListView = null;
    target.mFailNonetLl = null;
    target.mFailListnodateLl = null;
    target.mCollectBottombarLl = null;

    // Removing each listener drops that listener's reference to the activity.
    viewSearchNormal.setOnClickListener(null);
    viewSearchNormal = null;
    viewFailNonet.setOnClickListener(null);
    viewFailNonet = null;
    viewFailListnodate.setOnClickListener(null);
    viewFailListnodate = null;
    viewCollectBottombar.setOnClickListener(null);
    viewCollectBottombar = null;
  }
}
