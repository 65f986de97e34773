/*
 * Binds TBSFileReaderActivity's views and click handlers from a root view, and undoes this on
 * unbind. The constructor looks up the title, the more-options image and the content layout into
 * the target's fields. It attaches debounced click listeners that call showMoreOptions and goBack,
 * keeping the two clicked views so unbind can detach their listeners. unbind then clears the
 * target's fields and the stored views.
 */
package com.zennomex.hrms.tbs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class TBSFileReaderActivity_ViewBinding<T extends TBSFileReaderActivity> implements Unbinder {
  protected T target;

  /**
   * View carrying the showMoreOptions listener, kept so unbind can remove it.
   */
  private View view2131559098;

  /**
   * View carrying the goBack listener, kept for the same reason.
   */
  private View view2131558918;

  @UiThread
  public TBSFileReaderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tbs_reader_tv_title, "field 'titleTextView'", TextView.class);
    View view;
    // findRequiredView throws if the id is absent; the quoted text names the field and method in
    // the error.
    view = Utils.findRequiredView(source, R.id.tbs_reader_img_more, "field 'moreImageView' and method 'showMoreOptions'");
    target.moreImageView = Utils.castView(view, R.id.tbs_reader_img_more, "field 'moreImageView'", ImageView.class);
    view2131559098 = view;
    // The debouncing listener drops a click that arrives too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreOptions();
      }
    });
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.tbs_rl_content, "field 'rlContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tbs_reader_img_back, "method 'goBack'");
    view2131558918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTextView = null;
    target.moreImageView = null;
    target.rlContent = null;

    view2131559098.setOnClickListener(null);
    view2131559098 = null;
    view2131558918.setOnClickListener(null);
    view2131558918 = null;

    this.target = null;
  }
}
