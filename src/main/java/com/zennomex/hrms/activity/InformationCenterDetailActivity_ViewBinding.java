/*
 * Connects InformationCenterDetailActivity's text fields and click methods to the views of its
 * layout. The constructor finds each required view in source, casts it and stores it on target;
 * the next button and the back icon get debounced listeners calling onBtnNextClick and back.
 * unbind clears the fields and listeners and throws if called twice.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class InformationCenterDetailActivity_ViewBinding<T extends InformationCenterDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the next button's click listener.
   */
  private View view2131558595;

  /**
   * Kept so unbind can remove the back icon's click listener.
   */
  private View view2131558754;

  @UiThread
  public InformationCenterDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.id_information_item_title, "field 'tvContentTitle'", TextView.class);
    target.tvContentDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'tvContentDate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.id_information_item_content, "field 'tvContent'", TextView.class);
    // The same view backs the tvNext field and the onBtnNextClick listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'tvNext' and method 'onBtnNextClick'");
    target.tvNext = Utils.castView(view, R.id.btn_next, "field 'tvNext'", TextView.class);
    view2131558595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'back'");
    view2131558754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // back receives the clicked view, though it only calls onBackPressed.
        target.back(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a repeated call fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContentTitle = null;
    target.tvContentDate = null;
    target.tvContent = null;
    target.tvNext = null;

    view2131558595.setOnClickListener(null);
    view2131558595 = null;
    view2131558754.setOnClickListener(null);
    view2131558754 = null;

    this.target = null;
  }
}
