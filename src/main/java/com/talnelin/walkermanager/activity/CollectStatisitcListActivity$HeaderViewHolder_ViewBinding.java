/*
 * Binds the header holder's name and count text views from an inflated header view, and clears
 * them again on unbind. The constructor must run first, and a second unbind throws because the
 * first one nulls target.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnelin.walkermanager.R;

public class CollectStatisitcListActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private CollectStatisitcListActivity.HeaderViewHolder target;

  @UiThread
  public CollectStatisitcListActivity$HeaderViewHolder_ViewBinding(CollectStatisitcListActivity.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.header_name_tv = Utils.findRequiredViewAsType(source, R.id.header_name_tv, "field 'header_name_tv'", TextView.class);
    target.header_count_tv = Utils.findRequiredViewAsType(source, R.id.header_count_tv, "field 'header_count_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectStatisitcListActivity.HeaderViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call fails at once instead of writing
    // to cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_name_tv = null;
    target.header_count_tv = null;
  }
}
