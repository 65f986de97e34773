/*
 * Connects InformationFragment's view fields to views found by id in an inflated layout and routes
 * clicks on the secret-home image to onSecretClick; unbind reverses all of it and can run only
 * once.
 */
package com.zennomex.hrms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class InformationFragment_ViewBinding<T extends InformationFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still reach the image to detach its listener, because unbind clears
   * target.imgSecretHome before it gets to the listeners.
   */
  private View secretHomeView;

  @UiThread
  public InformationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lytNetError = Utils.findRequiredViewAsType(source, R.id.lyt_net_error, "field 'lytNetError'", LinearLayout.class);
    target.lsvMessages = Utils.findRequiredViewAsType(source, R.id.lsv_messages, "field 'lsvMessages'", ListView.class);
    view = Utils.findRequiredView(source, R.id.img_secret_home, "field 'imgSecretHome' and method 'onSecretClick'");
    target.imgSecretHome = Utils.castView(view, R.id.img_secret_home, "field 'imgSecretHome'", ImageView.class);
    secretHomeView = view;
    // The listener captures target, so unbind must remove it or the view keeps the fragment
    // reachable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecretClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lytNetError = null;
    target.lsvMessages = null;
    target.imgSecretHome = null;
    target.progressBar = null;

    secretHomeView.setOnClickListener(null);
    secretHomeView = null;

    this.target = null;
  }
}
