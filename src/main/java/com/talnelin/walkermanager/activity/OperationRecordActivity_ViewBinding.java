/*
 * Connects OperationRecordActivity's annotated fields and click handlers to views in its layout.
 * The constructor finds each required view by id and fails at once if one is missing or has the
 * wrong type. It attaches debouncing click listeners that call fail for the two failure panels and
 * search for the search button. The three clicked views are kept so unbind can remove their
 * listeners after clearing every bound field, and unbind may run only once.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;

public class OperationRecordActivity_ViewBinding implements Unbinder {
  private OperationRecordActivity target;

  /**
   * These views carry click listeners and are kept only so unbind can detach them.
   */
  private View nonetClickView;

  private View noDataClickView;

  private View searchClickView;

  @UiThread
  public OperationRecordActivity_ViewBinding(final OperationRecordActivity target, View source) {
    this.target = target;

    View view;
    target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", XPullToRefreshListView.class);
    // A single lookup serves both the field and the click handler, so the description names both
    // for the error message.
    view = Utils.findRequiredView(source, R.id.fail_nonet_ll, "field 'fail_nonet_ll' and method 'fail'");
    target.fail_nonet_ll = Utils.castView(view, R.id.fail_nonet_ll, "field 'fail_nonet_ll'", LinearLayout.class);
    nonetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam passes the clicked view to fail typed as a LinearLayout, matching fail's
        // parameter.
        target.fail(Utils.<LinearLayout>castParam(p0, "doClick", 0, "fail", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.fail_listnodate_ll, "field 'fail_listnodate_ll' and method 'fail'");
    target.fail_listnodate_ll = Utils.castView(view, R.id.fail_listnodate_ll, "field 'fail_listnodate_ll'", LinearLayout.class);
    noDataClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fail(Utils.<LinearLayout>castParam(p0, "doClick", 0, "fail", 0));
      }
    });
    target.rl_search_manual = Utils.findRequiredViewAsType(source, R.id.rl_search_manual, "field 'rl_search_manual'", RelativeLayout.class);
    target.fail_listnodatetip_tv = Utils.findRequiredViewAsType(source, R.id.fail_listnodatetip_tv, "field 'fail_listnodatetip_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_search_manual, "field 'tv_search_manual' and method 'search'");
    target.tv_search_manual = Utils.castView(view, R.id.tv_search_manual, "field 'tv_search_manual'", TextView.class);
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // search takes no argument, so the clicked view is not passed on.
        target.search();
      }
    });
    target.tv_operation_explain = Utils.findRequiredViewAsType(source, R.id.tv_operation_explain, "field 'tv_operation_explain'", TextView.class);
    target.et_search_manual = Utils.findRequiredViewAsType(source, R.id.et_search_manual, "field 'et_search_manual'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperationRecordActivity target = this.target;
    // Clearing target marks the binding as spent, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center_tv = null;
    target.listView = null;
    target.fail_nonet_ll = null;
    target.fail_listnodate_ll = null;
    target.rl_search_manual = null;
    target.fail_listnodatetip_tv = null;
    target.tv_search_manual = null;
    target.tv_operation_explain = null;
    target.et_search_manual = null;

    // Removing the listeners stops later clicks from reaching the activity through these anonymous
    // listeners, which capture target.
    nonetClickView.setOnClickListener(null);
    nonetClickView = null;
    noDataClickView.setOnClickListener(null);
    noDataClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
  }
}
