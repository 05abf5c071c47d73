/*
 * Binds fourteen views of the review detail layout to SmsTempletVerifyDetailActivity's fields,
 * with no click handlers, and unbind() clears the same fields. The constructor does every lookup
 * against source. A single missing or mistyped id therefore stops binding with an exception before
 * the later fields are set. The target reference also acts as the flag that limits unbind() to one
 * successful call.
 */
package com.talnelin.walkermanager.activity.smstemplet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnelin.walkermanager.R;

public class SmsTempletVerifyDetailActivity_ViewBinding implements Unbinder {
  /**
   * With no listeners to detach, this reference is the only state the class keeps, and only
   * unbind() reads it.
   */
  private SmsTempletVerifyDetailActivity target;

  /**
   * Must run on the UI thread because it touches views. No view is held back afterwards, since
   * nothing needs detaching later.
   */
  @UiThread
  public SmsTempletVerifyDetailActivity_ViewBinding(SmsTempletVerifyDetailActivity target,
      View source) {
    this.target = target;

    target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
    target.mTvVerifyTitle = Utils.findRequiredViewAsType(source, R.id.tv_verify_detail_title, "field 'mTvVerifyTitle'", TextView.class);
    target.mTvVerifyContent = Utils.findRequiredViewAsType(source, R.id.tv_verify_detail_content, "field 'mTvVerifyContent'", TextView.class);
    target.mTvVerifyCourier = Utils.findRequiredViewAsType(source, R.id.tv_verify_detail_courier, "field 'mTvVerifyCourier'", TextView.class);
    target.mTvVerifyJobno = Utils.findRequiredViewAsType(source, R.id.tv_verify_detail_jobno, "field 'mTvVerifyJobno'", TextView.class);
    target.mTvVerifyOrgcode = Utils.findRequiredViewAsType(source, R.id.tv_verify_detail_orgcode, "field 'mTvVerifyOrgcode'", TextView.class);
    target.mTvVerifyDate = Utils.findRequiredViewAsType(source, R.id.tv_verify_detail_date, "field 'mTvVerifyDate'", TextView.class);
    // The two section containers are bound as LinearLayout. Any other container class under these
    // ids fails the type check.
    target.ll_verify_manager = Utils.findRequiredViewAsType(source, R.id.ll_verify_manager, "field 'll_verify_manager'", LinearLayout.class);
    target.ll_verify_system = Utils.findRequiredViewAsType(source, R.id.ll_verify_system, "field 'll_verify_system'", LinearLayout.class);
    target.tv_verify_manager_date = Utils.findRequiredViewAsType(source, R.id.tv_verify_manager_date, "field 'tv_verify_manager_date'", TextView.class);
    target.tv_verify_manager_courier = Utils.findRequiredViewAsType(source, R.id.tv_verify_manager_courier, "field 'tv_verify_manager_courier'", TextView.class);
    target.tv_verify_system_date = Utils.findRequiredViewAsType(source, R.id.tv_verify_system_date, "field 'tv_verify_system_date'", TextView.class);
    target.tv_verify_system_courier = Utils.findRequiredViewAsType(source, R.id.tv_verify_system_courier, "field 'tv_verify_system_courier'", TextView.class);
    // The status image is looked up last but declared second on the activity. The lookups are
    // independent, so their order does not change the result.
    target.iv_verify_status = Utils.findRequiredViewAsType(source, R.id.iv_verify_status, "field 'iv_verify_status'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsTempletVerifyDetailActivity target = this.target;
    // A second call throws here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center_tv = null;
    target.mTvVerifyTitle = null;
    target.mTvVerifyContent = null;
    target.mTvVerifyCourier = null;
    target.mTvVerifyJobno = null;
    target.mTvVerifyOrgcode = null;
    target.mTvVerifyDate = null;
    target.ll_verify_manager = null;
    target.ll_verify_system = null;
    target.tv_verify_manager_date = null;
    target.tv_verify_manager_courier = null;
    target.tv_verify_system_date = null;
    target.tv_verify_system_courier = null;
    // Once every field is cleared, the activity no longer points at this layout's views through
    // any of them.
    target.iv_verify_status = null;
  }
}
