/*
 * Links each @BindView field of DeliveryListActivity to its view. The constructor looks up every
 * id in the source view and casts the view to the field's type; a missing or wrongly typed view
 * makes it fail. unbind clears all those fields again.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.frame.walker.pulltorefresh.xz.XPullToRefreshListView;
import com.talnelin.walkermanager.R;

public class DeliveryListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which marks the binding as cleared.
   */
  private DeliveryListActivity target;

  @UiThread
  public DeliveryListActivity_ViewBinding(DeliveryListActivity target, View source) {
    this.target = target;

    target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
    target.title_right_tv = Utils.findRequiredViewAsType(source, R.id.title_right_tv, "field 'title_right_tv'", TextView.class);
    target.search_ll = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'search_ll'", LinearLayout.class);
    target.bottomMonth_begin_tv = Utils.findRequiredViewAsType(source, R.id.delivery_bottomMonth_begin_tv, "field 'bottomMonth_begin_tv'", TextView.class);
    target.bottomMonth_end_tv = Utils.findRequiredViewAsType(source, R.id.delivery_bottomMonth_end_tv, "field 'bottomMonth_end_tv'", TextView.class);
    target.delivery_list = Utils.findRequiredViewAsType(source, R.id.deliverylist, "field 'delivery_list'", XPullToRefreshListView.class);
    target.fail_nonet_ll = Utils.findRequiredViewAsType(source, R.id.fail_nonet_ll, "field 'fail_nonet_ll'", LinearLayout.class);
    target.fail_listnodate_ll = Utils.findRequiredViewAsType(source, R.id.fail_listnodate_ll, "field 'fail_listnodate_ll'", LinearLayout.class);
    target.bottombar_ll = Utils.findRequiredViewAsType(source, R.id.bottombar_ll, "field 'bottombar_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryListActivity target = this.target;
    // A second unbind call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the activity after unbind.
    this.target = null;

    target.title_center_tv = null;
    target.title_right_tv = null;
    target.search_ll = null;
    target.bottomMonth_begin_tv = null;
    target.bottomMonth_end_tv = null;
    target.delivery_list = null;
    target.fail_nonet_ll = null;
    target.fail_listnodate_ll = null;
    target.bottombar_ll = null;
  }
}
