/*
 * Binds AnnouncementSearchActivity's search field, RecyclerView and swipe-refresh layout to the
 * views in source, and routes clicks on the delete and cancel views to the activity's delete() and
 * cancel(). The constructor does every lookup, so the layout must already be set on source.
 * unbind() undoes it all: it nulls the three fields, removes both click listeners so the views
 * stop holding the activity, and drops the target; a second unbind() throws.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class AnnouncementSearchActivity_ViewBinding<T extends AnnouncementSearchActivity> implements Unbinder {
  protected T target;

  /**
   * The activity has no field for this view, so it is held here only so that unbind() can remove
   * the listener set on it.
   */
  private View deleteView;

  private View cancelView;

  @UiThread
  public AnnouncementSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.id_announcement_search_edit, "field 'mEdit'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.announcement_search_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.announcement_search_sl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "method 'delete'");
    deleteView = view;
    // DebouncingOnClickListener ignores a click that follows another before the first is handled,
    // so a quick double tap calls delete() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancel'");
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
    // target is nulled at the end of unbind(), so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEdit = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
