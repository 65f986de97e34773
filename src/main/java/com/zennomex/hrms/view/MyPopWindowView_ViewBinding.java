/*
 * At construction, binds MyPopWindowView's mDataListview field to the ListView with id
 * id_popwindow_listview in the source view, failing if that view is missing. unbind clears the
 * field and the stored target.
 */
package com.zennomex.hrms.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class MyPopWindowView_ViewBinding<T extends MyPopWindowView> implements Unbinder {
  protected T target;

  @UiThread
  public MyPopWindowView_ViewBinding(T target, View source) {
    this.target = target;

    target.mDataListview = Utils.findRequiredViewAsType(source, R.id.id_popwindow_listview, "field 'mDataListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind clears the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDataListview = null;

    this.target = null;
  }
}
