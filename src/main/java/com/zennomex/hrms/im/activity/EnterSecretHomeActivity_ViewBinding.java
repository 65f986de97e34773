/*
 * Binds EnterSecretHomeActivity's views. It looks up the password field and the two buttons in
 * source, all of which must exist, and routes clicks on OK and back to onOKClick and onBackClick
 * through debouncing listeners. unbind reverses this once and clears every reference so the
 * activity can be released.
 */
package com.zennomex.hrms.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class EnterSecretHomeActivity_ViewBinding<T extends EnterSecretHomeActivity> implements Unbinder {
  protected T target;

  private View okView;

  private View backView;

  @UiThread
  public EnterSecretHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // This description is named in the error raised when btn_ok is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOKClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOKClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtPassword = null;

    okView.setOnClickListener(null);
    okView = null;
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
