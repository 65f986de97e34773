/*
 * Connects AnnouncementDetailActivity to its layout. The constructor finds the title, refresh
 * layout, recycler and no-data views by id and writes them into the activity's fields. It then
 * attaches debouncing click listeners that call goBack and goSearch. unbind reverses this by
 * nulling the fields and detaching both listeners, and it may be called only once.
 */
package com.zennomex.hrms.announcement.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class AnnouncementDetailActivity_ViewBinding<T extends AnnouncementDetailActivity> implements Unbinder {
  protected T target;

  private View view2131558818;

  private View view2131558820;

  @UiThread
  public AnnouncementDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.announcement_tv_title, "field 'titleTextView'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.announcement_sl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.announcement_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.announcement_rl_no_data, "field 'rlNoData'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.announcement_img_back, "method 'goBack'");
    // The clicked view is kept so that unbind can later remove its listener.
    view2131558818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_search, "method 'goSearch'");
    view2131558820 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.rlNoData = null;

    view2131558818.setOnClickListener(null);
    view2131558818 = null;
    view2131558820.setOnClickListener(null);
    view2131558820 = null;

    this.target = null;
  }
}
