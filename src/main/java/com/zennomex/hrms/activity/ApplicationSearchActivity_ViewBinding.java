/*
 * Connects ApplicationSearchActivity's annotated fields and click methods to the views in its
 * layout, and undoes that on unbind. The constructor looks up each view under source by id,
 * assigns it to the target's field, and sets debounced click listeners that call cancel() and
 * delete(). It keeps the target and the two clickable views so that unbind can null the fields,
 * remove the listeners and drop its references.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class ApplicationSearchActivity_ViewBinding<T extends ApplicationSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the cancel view, so unbind can remove its listener.
   */
  private View view2131559361;

  /**
   * Holds the delete view, for the same reason.
   */
  private View view2131559360;

  @UiThread
  public ApplicationSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup is marked required, and the description string names the field and method that
    // depend on this id when it is reported.
    view = Utils.findRequiredView(source, R.id.id_app_search_cancel, "field 'mTvCancel' and method 'cancel'");
    target.mTvCancel = Utils.castView(view, R.id.id_app_search_cancel, "field 'mTvCancel'", TextView.class);
    view2131559361 = view;
    // The debouncing listener drops a click that arrives while another click is still being
    // handled, so a double tap does not call cancel() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.id_app_seach_edit, "field 'mEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_app_search_delete, "field 'mImgDelete' and method 'delete'");
    target.mImgDelete = Utils.castView(view, R.id.id_app_search_delete, "field 'mImgDelete'", ImageView.class);
    view2131559360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    target.mListview = Utils.findRequiredViewAsType(source, R.id.id_app_seach_listview, "field 'mListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvCancel = null;
    target.mEdit = null;
    target.mImgDelete = null;
    target.mListview = null;

    view2131559361.setOnClickListener(null);
    view2131559361 = null;
    view2131559360.setOnClickListener(null);
    view2131559360 = null;

    this.target = null;
  }
}
