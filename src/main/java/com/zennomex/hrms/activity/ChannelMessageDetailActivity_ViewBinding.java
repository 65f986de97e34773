/*
 * Binds the views of ChannelMessageDetailActivity's layout into that activity's fields and
 * connects the iv_toggle click to ivToggleClicked. The constructor runs against the inflated root
 * view. unbind reverses every assignment and may run only once, after which the activity's view
 * fields are null.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class ChannelMessageDetailActivity_ViewBinding<T extends ChannelMessageDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Held separately so unbind can remove the listener after the target's ivToggle field is
   * cleared.
   */
  private View ivToggleView;

  @UiThread
  public ChannelMessageDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.imgBackChannelMessage = Utils.findRequiredViewAsType(source, R.id.img_back_channel_message, "field 'imgBackChannelMessage'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgSetup = Utils.findRequiredViewAsType(source, R.id.img_setup, "field 'imgSetup'", ImageView.class);
    target.slChannelMessageDetail = Utils.findRequiredViewAsType(source, R.id.sl_channel_message_detail, "field 'slChannelMessageDetail'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lv_channel_message_detail, "field 'recyclerView'", RecyclerView.class);
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
    target.llInput = Utils.findRequiredViewAsType(source, R.id.ll_input_container, "field 'llInput'", LinearLayout.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btnSend'", Button.class);
    View view = Utils.findRequiredView(source, R.id.iv_toggle, "field 'ivToggle' and method 'ivToggleClicked'");
    target.ivToggle = Utils.castView(view, R.id.iv_toggle, "field 'ivToggle'", ImageView.class);
    ivToggleView = view;
    // The debouncing listener ignores a second click arriving right after the first, so
    // ivToggleClicked is not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivToggleClicked(p0);
      }
    });
    target.llBottomField = Utils.findRequiredViewAsType(source, R.id.ll_bottom_field, "field 'llBottomField'", LinearLayout.class);
    // Bound as a plain View, with no cast.
    target.llBottomFieldLine = Utils.findRequiredView(source, R.id.ll_bottom_field_line, "field 'llBottomFieldLine'");
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBackChannelMessage = null;
    target.txtTitle = null;
    target.imgSetup = null;
    target.slChannelMessageDetail = null;
    target.recyclerView = null;
    target.llMenu = null;
    target.llInput = null;
    target.etInput = null;
    target.btnSend = null;
    target.ivToggle = null;
    target.llBottomField = null;
    target.llBottomFieldLine = null;
    target.rlNoData = null;

    // Detaching the listener stops the view from holding the activity through the click callback.
    ivToggleView.setOnClickListener(null);
    ivToggleView = null;

    this.target = null;
  }
}
