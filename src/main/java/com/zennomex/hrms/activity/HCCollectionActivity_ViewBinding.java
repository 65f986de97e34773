/*
 * Fills HCCollectionActivity's header bar, empty view, tab list and list view from the inflated
 * layout, and routes the search view's click to goSearchActivity. Each lookup throws if its view
 * is missing or of another type, so the layout must contain all five ids. unbind nulls those
 * fields and removes the listener, and it throws if it is called twice.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.BaseHeaderBar;
import com.zennomex.hrms.view.EmptyView;
import com.zennomex.hrms.view.HorizontalListView;
import com.zennomex.hrms.view.widget.XListView;

public class HCCollectionActivity_ViewBinding<T extends HCCollectionActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the search view's click listener.
   */
  private View view2131558924;

  @UiThread
  public HCCollectionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mHeaderBar = Utils.findRequiredViewAsType(source, R.id.hc_bhb_bar, "field 'mHeaderBar'", BaseHeaderBar.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.hc_empty_view, "field 'emptyView'", EmptyView.class);
    target.mHorizontalListView = Utils.findRequiredViewAsType(source, R.id.hc_hl, "field 'mHorizontalListView'", HorizontalListView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.hc_list_view, "field 'mListView'", XListView.class);
    view = Utils.findRequiredView(source, R.id.id_contacts_search, "method 'goSearchActivity'");
    view2131558924 = view;
    // Debounced, so a quick double tap opens the search screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearchActivity();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderBar = null;
    target.emptyView = null;
    target.mHorizontalListView = null;
    target.mListView = null;

    view2131558924.setOnClickListener(null);
    view2131558924 = null;

    this.target = null;
  }
}
