/*
 * Binds MulContactFragment's scan and add-contact images, contact list and empty view, and sends
 * clicks on the scan, add-contact and search views to scan, addContact and goSearch; unbind clears
 * the fields and listeners once.
 */
package com.zennomex.hrms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.EmptyView;

public class MulContactFragment_ViewBinding<T extends MulContactFragment> implements Unbinder {
  protected T target;

  private View scanView;

  private View addContactView;

  private View searchView;

  @UiThread
  public MulContactFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Found once and used twice: castView checks that the view is an ImageView for ivScan, then
    // the same view gets the click listener.
    view = Utils.findRequiredView(source, R.id.id_contact_iv_scan, "field 'ivScan' and method 'scan'");
    target.ivScan = Utils.castView(view, R.id.id_contact_iv_scan, "field 'ivScan'", ImageView.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
    // castView throws if the view under tv_add_contact is not an ImageView, with this description
    // in the message.
    view = Utils.findRequiredView(source, R.id.tv_add_contact, "field 'ivAddContact' and method 'addContact'");
    target.ivAddContact = Utils.castView(view, R.id.tv_add_contact, "field 'ivAddContact'", ImageView.class);
    addContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addContact();
      }
    });
    target.lsvContact = Utils.findRequiredViewAsType(source, R.id.lsv_contact, "field 'lsvContact'", ExpandableListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ev_empty, "field 'emptyView'", EmptyView.class);
    // Only the listener is bound here, so searchView is the sole reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.id_contacts_search, "method 'goSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivScan = null;
    target.ivAddContact = null;
    target.lsvContact = null;
    target.emptyView = null;

    // Each listener captures the fragment, so removing them stops the views from keeping it
    // reachable.
    scanView.setOnClickListener(null);
    scanView = null;
    addContactView.setOnClickListener(null);
    addContactView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    this.target = null;
  }
}
