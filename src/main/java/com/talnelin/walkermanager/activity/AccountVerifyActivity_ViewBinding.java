/*
 * Connects the activity's three search-view fields by id and makes a click on the search text call
 * search(), through a listener that ignores rapid repeat clicks. The constructor throws if any of
 * these views is missing from source. unbind clears the three fields and the listener, and throws
 * if called again after that.
 */
package com.talnelin.walkermanager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnelin.walkermanager.R;

public class AccountVerifyActivity_ViewBinding implements Unbinder {
  private AccountVerifyActivity target;

  private View searchManualView;

  @UiThread
  public AccountVerifyActivity_ViewBinding(final AccountVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.rl_search_manual = Utils.findRequiredViewAsType(source, R.id.rl_search_manual, "field 'rl_search_manual'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search_manual, "field 'tv_search_manual' and method 'search'");
    target.tv_search_manual = Utils.castView(view, R.id.tv_search_manual, "field 'tv_search_manual'", TextView.class);
    // Kept so that unbind can remove the click listener from the same view.
    searchManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    target.et_search_manual = Utils.findRequiredViewAsType(source, R.id.et_search_manual, "field 'et_search_manual'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the check above and throws.
    this.target = null;

    target.rl_search_manual = null;
    target.tv_search_manual = null;
    target.et_search_manual = null;

    searchManualView.setOnClickListener(null);
    searchManualView = null;
  }
}
