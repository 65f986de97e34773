/*
 * Binds the phone-login screen's views to fields of a LoginByPhoneActivity, wires two debounced
 * click handlers, and later undoes all of it. The constructor looks up each view by id in the
 * given root and fails if a view is absent or of the wrong type. The two clickable views are also
 * kept in fields so that unbind can detach their listeners. unbind must run once, after the
 * constructor: it nulls every target field, removes both listeners and clears target, so a second
 * call throws.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class LoginByPhoneActivity_ViewBinding<T extends LoginByPhoneActivity> implements Unbinder {
  /**
   * Held until unbind runs; a null here marks the bindings as cleared, which is what makes a
   * second unbind throw.
   */
  protected T target;

  /**
   * The country-code view, kept only so unbind can remove its click listener.
   */
  private View view2131559436;

  /**
   * The get-code view, kept for the same reason as the country-code view.
   */
  private View view2131558842;

  @UiThread
  public LoginByPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is not of the
    // stated class; the quoted string names the field in that error message.
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.id_login_tv_login, "field 'mTvLogin'", TextView.class);
    target.mEditAcount = Utils.findRequiredViewAsType(source, R.id.id_login_edit_name, "field 'mEditAcount'", EditText.class);
    target.mEditPasswd = Utils.findRequiredViewAsType(source, R.id.id_login_edit_pass, "field 'mEditPasswd'", EditText.class);
    target.mImAcountCancel = Utils.findRequiredViewAsType(source, R.id.id_login_cancel_acount, "field 'mImAcountCancel'", ImageView.class);
    target.mImPassCancel = Utils.findRequiredViewAsType(source, R.id.id_login_cancel_passwd, "field 'mImPassCancel'", ImageView.class);
    target.mProLoading = Utils.findRequiredViewAsType(source, R.id.id_login_progressbar, "field 'mProLoading'", ProgressBar.class);
    target.txtTourist = Utils.findRequiredViewAsType(source, R.id.txt_tourist, "field 'txtTourist'", TextView.class);
    target.ckbRememberPass = Utils.findRequiredViewAsType(source, R.id.ckb_remember_password, "field 'ckbRememberPass'", CheckBox.class);
    target.rltRememberPass = Utils.findRequiredViewAsType(source, R.id.rlt_ckb_remember_password, "field 'rltRememberPass'", RelativeLayout.class);
    target.cbPwdVisible = Utils.findRequiredViewAsType(source, R.id.cb_pwd_visible, "field 'cbPwdVisible'", CheckBox.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
    target.tvForgot = Utils.findRequiredViewAsType(source, R.id.tv_forgot, "field 'tvForgot'", TextView.class);
    // Found as a plain View first because it is both stored in a field and given a click listener;
    // castView then checks its type.
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onSelectCountryCode'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    view2131559436 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap opens the country-code picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCountryCode();
      }
    });
    target.tvLoginByAccount = Utils.findRequiredViewAsType(source, R.id.tv_login_by_account, "field 'tvLoginByAccount'", TextView.class);
    target.txtCountNum = Utils.findRequiredViewAsType(source, R.id.txt_count_down, "field 'txtCountNum'", TextView.class);
    // Same pattern as the country-code view: the get-code text both fills txtGetCode and calls
    // getCheckCode when clicked.
    view = Utils.findRequiredView(source, R.id.txt_get_code, "field 'txtGetCode' and method 'getCheckCode'");
    target.txtGetCode = Utils.castView(view, R.id.txt_get_code, "field 'txtGetCode'", TextView.class);
    view2131558842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getCheckCode();
      }
    });
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imageBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call, because target is nulled at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTvLogin = null;
    target.mEditAcount = null;
    target.mEditPasswd = null;
    target.mImAcountCancel = null;
    target.mImPassCancel = null;
    target.mProLoading = null;
    target.txtTourist = null;
    target.ckbRememberPass = null;
    target.rltRememberPass = null;
    target.cbPwdVisible = null;
    target.tvRegister = null;
    target.tvForgot = null;
    target.tvCountryCode = null;
    target.tvLoginByAccount = null;
    target.txtCountNum = null;
    target.txtGetCode = null;
    target.imageBack = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture target.
    view2131559436.setOnClickListener(null);
    view2131559436 = null;
    view2131558842.setOnClickListener(null);
    view2131558842 = null;

    this.target = null;
  }
}
