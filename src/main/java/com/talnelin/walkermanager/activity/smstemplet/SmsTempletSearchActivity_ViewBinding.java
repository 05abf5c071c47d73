/*
 * Wires the search screen's views into SmsTempletSearchActivity. The constructor looks up six
 * views in the given root by id and assigns them to the activity's fields, then attaches a click
 * listener to the return button that calls searchReturn(). unbind() reverses this by nulling those
 * fields and detaching the listener, and it can succeed only once per binding.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;

public class SmsTempletSearchActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind() can reach the activity. unbind() sets it to null, and that null is how a
   * second call is detected.
   */
  private SmsTempletSearchActivity target;

  /**
   * The return button is not stored on the activity because only its click is bound, so it is kept
   * here for unbind() to detach.
   */
  private View searchReturnView;

  @UiThread
  public SmsTempletSearchActivity_ViewBinding(final SmsTempletSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is not of the given class,
    // and the quoted text names the field in that error.
    target.tv_sms_search = Utils.findRequiredViewAsType(source, R.id.tv_sms_search, "field 'tv_sms_search'", TextView.class);
    target.templet_list = Utils.findRequiredViewAsType(source, R.id.templet_list, "field 'templet_list'", XPullToRefreshListView.class);
    target.fail_nonet_ll = Utils.findRequiredViewAsType(source, R.id.fail_nonet_ll, "field 'fail_nonet_ll'", LinearLayout.class);
    target.fail_listnodate_ll = Utils.findRequiredViewAsType(source, R.id.fail_listnodate_ll, "field 'fail_listnodate_ll'", LinearLayout.class);
    target.et_sms_search = Utils.findRequiredViewAsType(source, R.id.et_sms_search, "field 'et_sms_search'", EditText.class);
    target.search_history_lv = Utils.findRequiredViewAsType(source, R.id.lv_search_history, "field 'search_history_lv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ib_search_return, "method 'searchReturn'");
    searchReturnView = view;
    // Taps that arrive before the main thread has run the listener's re-enable step are dropped,
    // so a quick double tap calls searchReturn() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchReturn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsTempletSearchActivity target = this.target;
    // A repeat call lands here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_sms_search = null;
    target.templet_list = null;
    target.fail_nonet_ll = null;
    target.fail_listnodate_ll = null;
    target.et_sms_search = null;
    target.search_history_lv = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    searchReturnView.setOnClickListener(null);
    searchReturnView = null;
  }
}
