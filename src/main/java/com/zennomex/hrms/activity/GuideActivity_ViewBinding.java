/*
 * Fills GuideActivity's pager and dot-row fields from the inflated layout and routes the skip
 * view's click to skipToLogin. Each lookup throws if its view is missing or of the wrong type.
 * unbind clears all of this wiring and throws if it is called a second time.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the skip view.
   */
  private View view2131559421;

  @UiThread
  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mviewpager = Utils.findRequiredViewAsType(source, R.id.id_splash_viewpager, "field 'mviewpager'", ViewPager.class);
    target.mLytIndex = Utils.findRequiredViewAsType(source, R.id.lyt_index, "field 'mLytIndex'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.id_splash_guide_tv, "method 'skipToLogin'");
    view2131559421 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap runs skipToLogin only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipToLogin();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mviewpager = null;
    target.mLytIndex = null;

    view2131559421.setOnClickListener(null);
    view2131559421 = null;

    this.target = null;
  }
}
