/*
 * Connects SubscriptionInfoActivity's annotated view fields to views found under a given root
 * view. The constructor looks up each id and assigns it to the matching field, failing with the
 * quoted field name if a required view is missing or has the wrong type. unbind then clears every
 * field, and it may run only once per binding.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.CircleImageView;
import com.zennomex.hrms.view.SwitchView;

public class SubscriptionInfoActivity_ViewBinding<T extends SubscriptionInfoActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings have already been cleared.
   */
  protected T target;

  @UiThread
  public SubscriptionInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBackSubscriptionInfo = Utils.findRequiredViewAsType(source, R.id.img_back_subscription_info, "field 'imgBackSubscriptionInfo'", ImageView.class);
    target.imgSubscriptionInfo = Utils.findRequiredViewAsType(source, R.id.img_subscription_info, "field 'imgSubscriptionInfo'", CircleImageView.class);
    target.txtSubscriptionInfoMessage = Utils.findRequiredViewAsType(source, R.id.txt_subscription_info_message, "field 'txtSubscriptionInfoMessage'", TextView.class);
    target.txtSubscriptionInfoTitle = Utils.findRequiredViewAsType(source, R.id.txt_subscription_info_title, "field 'txtSubscriptionInfoTitle'", TextView.class);
    target.switchNoMessage = Utils.findRequiredViewAsType(source, R.id.my_switch_view, "field 'switchNoMessage'", SwitchView.class);
    target.rlSubscriptionMessageCtl = Utils.findRequiredViewAsType(source, R.id.rl_subscription_message_ctl, "field 'rlSubscriptionMessageCtl'", RelativeLayout.class);
    target.llBook = Utils.findRequiredViewAsType(source, R.id.ll_book, "field 'llBook'", LinearLayout.class);
    target.llUnbook = Utils.findRequiredViewAsType(source, R.id.ll_unbook, "field 'llUnbook'", LinearLayout.class);
    target.mProLoading = Utils.findRequiredViewAsType(source, R.id.progressbar_subscription, "field 'mProLoading'", ProgressBar.class);
    target.llSubscript = Utils.findRequiredViewAsType(source, R.id.ll_subscript_ctl, "field 'llSubscript'", LinearLayout.class);
    // vSubLine is declared as a plain View, so it is looked up without a type check.
    target.vSubLine = Utils.findRequiredView(source, R.id.view_line_bottom, "field 'vSubLine'");
    target.rlHistory = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.svTop = Utils.findRequiredViewAsType(source, R.id.sv_top, "field 'svTop'", SwitchView.class);
    target.rlCompany = Utils.findRequiredViewAsType(source, R.id.rl_company, "field 'rlCompany'", RelativeLayout.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer keeps references to the views after
    // unbinding.
    target.imgBackSubscriptionInfo = null;
    target.imgSubscriptionInfo = null;
    target.txtSubscriptionInfoMessage = null;
    target.txtSubscriptionInfoTitle = null;
    target.switchNoMessage = null;
    target.rlSubscriptionMessageCtl = null;
    target.llBook = null;
    target.llUnbook = null;
    target.mProLoading = null;
    target.llSubscript = null;
    target.vSubLine = null;
    target.rlHistory = null;
    target.rlTop = null;
    target.svTop = null;
    target.rlCompany = null;
    target.tvCompany = null;
  }
}
