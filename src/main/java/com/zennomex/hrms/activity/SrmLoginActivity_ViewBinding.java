/*
 * Binds SrmLoginActivity's annotated view fields: the constructor looks up each view by its
 * resource id in the given root view and assigns it to the matching field. unbind clears those
 * fields again.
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
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class SrmLoginActivity_ViewBinding<T extends SrmLoginActivity> implements Unbinder {
  /**
   * Held so unbind can clear the same activity's fields; null after unbinding.
   */
  protected T target;

  @UiThread
  public SrmLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source and to match the given class; the quoted
    // field name is used to describe a failed lookup.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was nulled by the first one.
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

    // Dropping the reference marks these bindings as cleared.
    this.target = null;
  }
}
