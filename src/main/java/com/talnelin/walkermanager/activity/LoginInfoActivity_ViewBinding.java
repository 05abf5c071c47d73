/*
 * Links the four @BindView fields of LoginInfoActivity to the views in its inflated layout, and
 * clears them again on unbind. The constructor must run after setContentView, as ButterKnife.bind
 * in initData does, because each lookup fails when an id is missing or its view has another type.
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

public class LoginInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind sets it to null; the null check turns a second unbind into an
   * IllegalStateException.
   */
  private LoginInfoActivity target;

  @UiThread
  public LoginInfoActivity_ViewBinding(LoginInfoActivity target, View source) {
    this.target = target;

    target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
    target.infoList = Utils.findRequiredViewAsType(source, R.id.infoList, "field 'infoList'", XPullToRefreshListView.class);
    target.fail_nonet_ll = Utils.findRequiredViewAsType(source, R.id.fail_nonet_ll, "field 'fail_nonet_ll'", LinearLayout.class);
    target.fail_listnodate_ll = Utils.findRequiredViewAsType(source, R.id.fail_listnodate_ll, "field 'fail_listnodate_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the layout's views once bindings end.
    target.title_center_tv = null;
    target.infoList = null;
    target.fail_nonet_ll = null;
    target.fail_listnodate_ll = null;
  }
}
