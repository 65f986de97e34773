/*
 * Wires up Contact2Activity's view fields: the constructor looks up each id in the source view,
 * checks its type and assigns it to the matching public field, and unbind sets those fields back
 * to null. Binding must happen before any code reads the fields, and unbind may run only once.
 */
package com.zennomex.hrms.contact2.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.BaseHeaderBar;

public class Contact2Activity_ViewBinding<T extends Contact2Activity> implements Unbinder {
  protected T target;

  @UiThread
  public Contact2Activity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted name only
    // labels that error.
    target.baseHeaderBar = Utils.findRequiredViewAsType(source, R.id.bb_bar, "field 'baseHeaderBar'", BaseHeaderBar.class);
    target.rltLoad = Utils.findRequiredViewAsType(source, R.id.rlt_load, "field 'rltLoad'", RelativeLayout.class);
    target.txtSelectedNum = Utils.findRequiredViewAsType(source, R.id.txt_selected_num, "field 'txtSelectedNum'", TextView.class);
    target.rltSearch = Utils.findRequiredViewAsType(source, R.id.rlt_search, "field 'rltSearch'", RelativeLayout.class);
    target.rltError = Utils.findRequiredViewAsType(source, R.id.rlt_error, "field 'rltError'", RelativeLayout.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'imgError'", ImageView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, after target was cleared below, fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.baseHeaderBar = null;
    target.rltLoad = null;
    target.txtSelectedNum = null;
    target.rltSearch = null;
    target.rltError = null;
    target.imgError = null;
    target.txtError = null;

    this.target = null;
  }
}
