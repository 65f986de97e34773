/*
 * Binds CustomerSupplier2Fragment's views to its fields in the ButterKnife manner. The constructor
 * looks up the list view, refresh layout and select-all checkbox in the source view, and routes
 * checkbox clicks to onCheckAllClick. unbind undoes all of it. A second unbind throws, because
 * target is already cleared.
 */
package com.zennomex.hrms.contact2.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ListViewCompat;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zennomex.hrms.R;

public class CustomerSupplier2Fragment_ViewBinding<T extends CustomerSupplier2Fragment> implements Unbinder {
  protected T target;

  private View checkAllView;

  @UiThread
  public CustomerSupplier2Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListViewCompat.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckAllClick'");
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    // The checkbox view is kept so unbind can detach its listener. Otherwise the listener would
    // still reference the fragment after unbinding.
    checkAllView = view;
    // ButterKnife's debouncing listener ignores a click arriving before the previous one has been
    // handled, so a quick double tap runs onCheckAllClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAllClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.refreshLayout = null;
    target.checkBox = null;

    checkAllView.setOnClickListener(null);
    checkAllView = null;

    this.target = null;
  }
}
