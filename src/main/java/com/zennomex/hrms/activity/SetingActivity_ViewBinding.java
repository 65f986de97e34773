/*
 * Connects SetingActivity's annotated fields and click methods to its layout views through
 * ButterKnife. The constructor finds each view by id in source, casts it to the field's type and
 * stores it on the target. Clickable rows also get a DebouncingOnClickListener that calls the
 * matching activity method, and they are kept in this class's fields. unbind reverses all of this
 * and may run only once.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.SwitchView;

/**
 * T is SetingActivity or a subclass. target stays set until unbind, which uses null as its
 * already-cleared marker.
 */
public class SetingActivity_ViewBinding<T extends SetingActivity> implements Unbinder {
  protected T target;

  /**
   * These views are held only so unbind can remove their click listeners. The back button has no
   * field on the activity, so backView is its only reference.
   */
  private View modifyPatternView;
  private View notificationSettingView;
  private View logoutView;
  private View rebindPhoneView;
  private View backView;

  @UiThread
  public SetingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.swPattern = Utils.findRequiredViewAsType(source, R.id.sw_pattern_lock, "field 'swPattern'", SwitchView.class);
    // One lookup serves both the field and the click method. castView then checks the type, and
    // the same view is kept for unbind.
    View view = Utils.findRequiredView(source, R.id.rl_pattern_lock_modify, "field 'rlPatternLockModify' and method 'onModifyPattern'");
    target.rlPatternLockModify = Utils.castView(view, R.id.rl_pattern_lock_modify, "field 'rlPatternLockModify'", RelativeLayout.class);
    modifyPatternView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap starts the pattern screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModifyPattern();
      }
    });
    target.rlFingerprintLock = Utils.findRequiredViewAsType(source, R.id.rl_fingerprint_lock_toggle, "field 'rlFingerprintLock'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rlt_setting_push, "field 'rlPush' and method 'goNotificationSetting'");
    target.rlPush = Utils.castView(view, R.id.rlt_setting_push, "field 'rlPush'", RelativeLayout.class);
    notificationSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNotificationSetting();
      }
    });
    target.swFingerPrint = Utils.findRequiredViewAsType(source, R.id.sw_fingerprint_lock, "field 'swFingerPrint'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.rlt_logout, "field 'rltLogout' and method 'onLogout'");
    target.rltLogout = Utils.castView(view, R.id.rlt_logout, "field 'rltLogout'", RelativeLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlt_rebind_phone, "field 'rltRebindPhone' and method 'onRebindPhone'");
    target.rltRebindPhone = Utils.castView(view, R.id.rlt_rebind_phone, "field 'rltRebindPhone'", RelativeLayout.class);
    rebindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRebindPhone();
      }
    });
    // The back button binds only a method, so nothing is assigned on the target.
    view = Utils.findRequiredView(source, R.id.id_setting_iv_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fields drops the activity's references to its views.
    target.swPattern = null;
    target.rlPatternLockModify = null;
    target.rlFingerprintLock = null;
    target.rlPush = null;
    target.swFingerPrint = null;
    target.rltLogout = null;
    target.tvPhone = null;
    target.rltRebindPhone = null;

    // Removing each listener drops its reference to the target before the view field itself is
    // cleared.
    modifyPatternView.setOnClickListener(null);
    modifyPatternView = null;
    notificationSettingView.setOnClickListener(null);
    notificationSettingView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    rebindPhoneView.setOnClickListener(null);
    rebindPhoneView = null;
    backView.setOnClickListener(null);
    backView = null;

    // Cleared last, since it is the flag the check at the top reads.
    this.target = null;
  }
}
