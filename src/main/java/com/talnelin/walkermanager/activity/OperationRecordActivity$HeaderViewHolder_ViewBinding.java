/*
 * Attaches the operation-record header row's views to an OperationRecordActivity.HeaderViewHolder,
 * and later detaches them. The constructor looks up each view by id in the inflated header and
 * fails if one is missing or has the wrong type. unbind clears both fields and the stored holder,
 * so it may run only once.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnelin.walkermanager.R;

public class OperationRecordActivity$HeaderViewHolder_ViewBinding implements Unbinder {
  private OperationRecordActivity.HeaderViewHolder target;

  @UiThread
  public OperationRecordActivity$HeaderViewHolder_ViewBinding(
      OperationRecordActivity.HeaderViewHolder target, View source) {
    this.target = target;

    target.rl_header_normal = Utils.findRequiredViewAsType(source, R.id.rl_header_normal, "field 'rl_header_normal'", RelativeLayout.class);
    target.tv_header_count = Utils.findRequiredViewAsType(source, R.id.tv_header_count, "field 'tv_header_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperationRecordActivity.HeaderViewHolder target = this.target;
    // Clearing target first means a repeated unbind fails here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_header_normal = null;
    target.tv_header_count = null;
  }
}
