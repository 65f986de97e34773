/*
 * Connects SecretHomeActivity's views and handlers to its fields and methods. The constructor
 * finds each required view, assigns lsvMsg and emptyView, and attaches listeners that forward item
 * clicks, long clicks, and debounced back and add clicks to the activity's methods. The found
 * views are kept in fields so that unbind can detach every listener and clear the fields.
 */
package com.zennomex.hrms.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.EmptyView;

public class SecretHomeActivity_ViewBinding<T extends SecretHomeActivity> implements Unbinder {
  protected T target;

  private View lsvMsgView;
  private View backView;
  private View addView;

  @UiThread
  public SecretHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent. The description string names the members that
    // need it, for use in that error.
    view = Utils.findRequiredView(source, R.id.lsv_msg, "field 'lsvMsg', method 'onMsgClick', and method 'onMsgLongClick'");
    target.lsvMsg = Utils.castView(view, R.id.lsv_msg, "field 'lsvMsg'", ListView.class);
    lsvMsgView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onMsgClick(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The activity's return value decides whether the long press is consumed.
        return target.onMsgLongClick(p2);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ev_empty, "field 'emptyView'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    backView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on back or add acts only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onAddClick'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding is allowed only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lsvMsg = null;
    target.emptyView = null;

    ((AdapterView<?>) lsvMsgView).setOnItemClickListener(null);
    ((AdapterView<?>) lsvMsgView).setOnItemLongClickListener(null);
    lsvMsgView = null;
    backView.setOnClickListener(null);
    backView = null;
    addView.setOnClickListener(null);
    addView = null;

    // Clearing target last marks the binding as spent, which the check at the top relies on.
    this.target = null;
  }
}
