/*
 * A ButterKnife view binder for AppointmentListFilterActivity. The constructor looks up four views
 * by id in the source view and stores them in the activity's fields. unbind nulls those fields and
 * drops the target, so a second unbind throws.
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

import com.talnelin.walkermanager.R;
import com.yyydjk.library.DropDownMenu;

public class AppointmentListFilterActivity_ViewBinding implements Unbinder {
  private AppointmentListFilterActivity target;

  @UiThread
  public AppointmentListFilterActivity_ViewBinding(AppointmentListFilterActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of the wrong class; the quoted field
    // name goes into that error message.
    target.title_center_tv = Utils.findRequiredViewAsType(source, R.id.title_center_tv, "field 'title_center_tv'", TextView.class);
    target.title_right_ib = Utils.findRequiredViewAsType(source, R.id.title_right_ib, "field 'title_right_ib'", ImageButton.class);
    target.appointlist_search_ll = Utils.findRequiredViewAsType(source, R.id.appointlist_search_ll, "field 'appointlist_search_ll'", LinearLayout.class);
    target.mDropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDownMenu, "field 'mDropDownMenu'", DropDownMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentListFilterActivity target = this.target;
    // Clearing target first makes a repeated unbind fail with this exception instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_center_tv = null;
    target.title_right_ib = null;
    target.appointlist_search_ll = null;
    target.mDropDownMenu = null;
  }
}
