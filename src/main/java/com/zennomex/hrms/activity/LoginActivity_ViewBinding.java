/*
 * Connects LoginActivity's annotated fields to views in the given source view, and routes clicks
 * on the country-code view to onSelectCountryCode through a debouncing listener. unbind reverses
 * this, by nulling every field and the listener, and can be called only once.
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

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View viewCountryCode;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing or the view has the wrong
    // type.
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
    // A single lookup serves both the tvCountryCode field and the click method, so the view is
    // found once and then cast.
    View view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onSelectCountryCode'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    viewCountryCode = view;
    // DebouncingOnClickListener calls doClick, which forwards to the activity's country-code
    // picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCountryCode();
      }
    });
    target.tvLoginByPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_by_phone, "field 'tvLoginByPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws.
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
    target.tvLoginByPhone = null;

    // Removes the listener before dropping the reference, so the view no longer calls back into
    // the activity.
    viewCountryCode.setOnClickListener(null);
    viewCountryCode = null;

    this.target = null;
  }
}
