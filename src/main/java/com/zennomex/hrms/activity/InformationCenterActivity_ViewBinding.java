/*
 * Connects InformationCenterActivity's bound fields and click methods to the views of its layout.
 * The constructor looks up each required view in source by id, casts it to the field's type and
 * stores it on target; the application entry row and the back icon also get debounced click
 * listeners that call onApplicationClick and back. unbind reverses all of this and may run only
 * once.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.LineUpdateProgressbar;

public class InformationCenterActivity_ViewBinding<T extends InformationCenterActivity> implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the application entry row.
   */
  private View view2131559432;

  /**
   * Kept so unbind can detach the click listener from the back icon.
   */
  private View view2131559430;

  @UiThread
  public InformationCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_information_center_listview, "field 'mListView'", ListView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // One lookup serves both the rltApplication field and the onApplicationClick listener.
    view = Utils.findRequiredView(source, R.id.rlt_application, "field 'rltApplication' and method 'onApplicationClick'");
    target.rltApplication = Utils.castView(view, R.id.rlt_application, "field 'rltApplication'", RelativeLayout.class);
    view2131559432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplicationClick();
      }
    });
    target.updateProgressbar = Utils.findRequiredViewAsType(source, R.id.updateProgressbar, "field 'updateProgressbar'", LineUpdateProgressbar.class);
    target.txtApplicationTitle = Utils.findRequiredViewAsType(source, R.id.txt_application_title, "field 'txtApplicationTitle'", TextView.class);
    target.rltContinue = Utils.findRequiredViewAsType(source, R.id.rlt_continue, "field 'rltContinue'", RelativeLayout.class);
    // The back icon has no field on the activity, only the click method.
    view = Utils.findRequiredView(source, R.id.id_information_center_ivback, "method 'back'");
    view2131559430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.txtTitle = null;
    target.refreshLayout = null;
    target.rltApplication = null;
    target.updateProgressbar = null;
    target.txtApplicationTitle = null;
    target.rltContinue = null;

    // Listeners are detached before the view references are dropped, so the views no longer call
    // into the activity.
    view2131559432.setOnClickListener(null);
    view2131559432 = null;
    view2131559430.setOnClickListener(null);
    view2131559430 = null;

    this.target = null;
  }
}
