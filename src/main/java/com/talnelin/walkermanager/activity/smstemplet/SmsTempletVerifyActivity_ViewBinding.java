/*
 * Connects SmsTempletVerifyActivity to its layout. The constructor assigns seven text views and
 * two buttons to the activity's fields. Both buttons get a listener that forwards the tapped view
 * to click(), which tells them apart by id. unbind() clears all nine fields and both listeners,
 * and throws if it is called a second time.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnelin.walkermanager.R;

public class SmsTempletVerifyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which relies on null to reject a repeat call.
   */
  private SmsTempletVerifyActivity target;

  /**
   * The pass and query buttons are also kept here, apart from the activity fields, so unbind() can
   * still detach their listeners after nulling those fields.
   */
  private View verifyPassView;

  private View verifyConfuseView;

  @UiThread
  public SmsTempletVerifyActivity_ViewBinding(final SmsTempletVerifyActivity target, View source) {
    this.target = target;

    View view;
    target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
    target.mTvVerifyTitle = Utils.findRequiredViewAsType(source, R.id.tv_verify_title, "field 'mTvVerifyTitle'", TextView.class);
    target.mTvVerifyContent = Utils.findRequiredViewAsType(source, R.id.tv_verify_content, "field 'mTvVerifyContent'", TextView.class);
    target.mTvVerifyCourier = Utils.findRequiredViewAsType(source, R.id.tv_verify_courier, "field 'mTvVerifyCourier'", TextView.class);
    target.mTvVerifyJobno = Utils.findRequiredViewAsType(source, R.id.tv_verify_jobno, "field 'mTvVerifyJobno'", TextView.class);
    target.mTvVerifyOrgcode = Utils.findRequiredViewAsType(source, R.id.tv_verify_orgcode, "field 'mTvVerifyOrgcode'", TextView.class);
    target.mTvVerifyDate = Utils.findRequiredViewAsType(source, R.id.tv_verify_date, "field 'mTvVerifyDate'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    // castView then checks the type and fails if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btn_verify_pass, "field 'mBtnVerifyPass' and method 'click'");
    target.mBtnVerifyPass = Utils.castView(view, R.id.btn_verify_pass, "field 'mBtnVerifyPass'", Button.class);
    verifyPassView = view;
    // The debouncing listener drops taps that come before the main thread re-enables it, so a
    // quick double tap calls click() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed through so click() can switch on v.getId().
        target.click(v);
      }
    });
    // Same pattern as the pass button. Because both listeners call the same method, click() alone
    // decides what each id does.
    view = Utils.findRequiredView(source, R.id.btn_verify_confuse, "field 'mBtnVerifyConfuse' and method 'click'");
    target.mBtnVerifyConfuse = Utils.castView(view, R.id.btn_verify_confuse, "field 'mBtnVerifyConfuse'", Button.class);
    verifyConfuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsTempletVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center_tv = null;
    target.mTvVerifyTitle = null;
    target.mTvVerifyContent = null;
    target.mTvVerifyCourier = null;
    target.mTvVerifyJobno = null;
    target.mTvVerifyOrgcode = null;
    target.mTvVerifyDate = null;
    target.mBtnVerifyPass = null;
    target.mBtnVerifyConfuse = null;

    // Detaching each listener releases its captured reference to the activity.
    verifyPassView.setOnClickListener(null);
    verifyPassView = null;
    verifyConfuseView.setOnClickListener(null);
    verifyConfuseView = null;
  }
}
