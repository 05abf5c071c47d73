/*
 * Binds nine views from a source view to the matching fields of DeliveryStatisticActivity by
 * resource id, and clears them again on unbind. The constructor must run before the activity
 * touches those fields. unbind may run only once.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;

public class DeliveryStatisticActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as released.
   */
  private DeliveryStatisticActivity target;

  @UiThread
  public DeliveryStatisticActivity_ViewBinding(DeliveryStatisticActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source, and casts the view to the
    // given type. The quoted field name is used in that error message.
    target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
    target.title_right_ib = Utils.findRequiredViewAsType(source, R.id.title_right_ib, "field 'title_right_ib'", ImageButton.class);
    target.search_ll = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'search_ll'", LinearLayout.class);
    target.delivery_list = Utils.findRequiredViewAsType(source, R.id.delivery_statistic_list, "field 'delivery_list'", XPullToRefreshListView.class);
    target.fail_nonet_ll = Utils.findRequiredViewAsType(source, R.id.fail_nonet_ll, "field 'fail_nonet_ll'", LinearLayout.class);
    target.fail_listnodate_ll = Utils.findRequiredViewAsType(source, R.id.fail_listnodate_ll, "field 'fail_listnodate_ll'", LinearLayout.class);
    target.bottombar_ll = Utils.findRequiredViewAsType(source, R.id.delivery_bottombar_ll, "field 'bottombar_ll'", LinearLayout.class);
    target.bottomMonth_begin_tv = Utils.findRequiredViewAsType(source, R.id.delivery_bottomMonth_begin_tv, "field 'bottomMonth_begin_tv'", TextView.class);
    target.bottomMonth_end_tv = Utils.findRequiredViewAsType(source, R.id.delivery_bottomMonth_end_tv, "field 'bottomMonth_end_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryStatisticActivity target = this.target;
    // A second unbind fails fast instead of clearing fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the state counts as released even
    // though the activity's fields are cleared afterwards.
    this.target = null;

    target.title_center_tv = null;
    target.title_right_ib = null;
    target.search_ll = null;
    target.delivery_list = null;
    target.fail_nonet_ll = null;
    target.fail_listnodate_ll = null;
    target.bottombar_ll = null;
    target.bottomMonth_begin_tv = null;
    target.bottomMonth_end_tv = null;
  }
}
