/*
 * Looks up the two text views of a header row inside a given root view and stores them on a
 * HeaderViewHolder, and unbind clears them again. unbind can succeed only once per binding.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnelin.walkermanager.R;

public class CollectStatisitcActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private CollectStatisitcActivity.HeaderViewHolder target;

  @UiThread
  public CollectStatisitcActivity$HeaderViewHolder_ViewBinding(
      CollectStatisitcActivity.HeaderViewHolder target, View source) {
    this.target = target;

    // A required view that is missing or of another type fails here, and the message names the
    // field.
    target.header_name_tv = Utils.findRequiredViewAsType(source, R.id.header_name_tv, "field 'header_name_tv'", TextView.class);
    target.header_count_tv = Utils.findRequiredViewAsType(source, R.id.header_count_tv, "field 'header_count_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectStatisitcActivity.HeaderViewHolder target = this.target;
    // A second unbind finds target already null and fails rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header_name_tv = null;
    target.header_count_tv = null;
  }
}
