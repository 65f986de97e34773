/*
 * Binds CollectionSearchActivity's search field and XListView from source, and sends clicks on the
 * delete and cancel views to the activity's delete() and cancel(). unbind() reverses this: it
 * nulls both fields, removes both listeners and drops the target, so a later unbind() throws.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.widget.XListView;

public class CollectionSearchActivity_ViewBinding<T extends CollectionSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind() can clear the listener; the activity holds no reference to the delete
   * view.
   */
  private View deleteView;

  private View cancelView;

  @UiThread
  public CollectionSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.id_collection_seach_edit, "field 'mEdit'", EditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.id_collection_seach_listview, "field 'mListView'", XListView.class);
    // findRequiredView throws, naming "method 'delete'", when the layout lacks this id, so a
    // layout change fails at bind time, not on the first tap.
    view = Utils.findRequiredView(source, R.id.id_collection_search_delete, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_collection_search_cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEdit = null;
    target.mListView = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
