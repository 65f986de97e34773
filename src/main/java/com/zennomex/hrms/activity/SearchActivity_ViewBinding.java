/*
 * Connects SearchActivity's annotated fields to views in the given root and attaches three click
 * handlers. The constructor looks up each required view by id and casts it to the field's type. It
 * keeps the clicked views so unbind can detach their listeners. Clicks are routed through
 * DebouncingOnClickListener to clearHistory, clearInput and back. unbind nulls every field and
 * listener and then clears target, so a second call throws IllegalStateException.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;
import com.zennomex.hrms.view.EmptyView;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Views that carry click listeners. They are kept only so unbind can remove those listeners.
   */
  private View view2131559469;

  private View view2131558962;

  private View view2131559465;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from the root, and the quoted field name
    // identifies which field failed.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.id_search_editSearch, "field 'mEditText'", EditText.class);
    // This view is bound both to a field and to a click method, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.id_search_clear_history, "field 'mClearHistoryLinear' and method 'clearHistory'");
    target.mClearHistoryLinear = Utils.castView(view, R.id.id_search_clear_history, "field 'mClearHistoryLinear'", LinearLayout.class);
    view2131559469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
    target.mHisotryLi = Utils.findRequiredViewAsType(source, R.id.id_search_history_li, "field 'mHisotryLi'", LinearLayout.class);
    target.lytHisTextContainer = Utils.findRequiredViewAsType(source, R.id.lyt_his_text_container, "field 'lytHisTextContainer'", LinearLayout.class);
    target.rltError = Utils.findRequiredViewAsType(source, R.id.rlt_error, "field 'rltError'", RelativeLayout.class);
    target.imgError = Utils.findRequiredViewAsType(source, R.id.img_error, "field 'imgError'", ImageView.class);
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'clearInput'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    view2131558962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInput(p0);
      }
    });
    target.rvContacts = Utils.findRequiredViewAsType(source, R.id.rv_container, "field 'rvContacts'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.ev_empty, "field 'emptyView'", EmptyView.class);
    // This view has no matching field; it is only wired to back().
    view = Utils.findRequiredView(source, R.id.id_search_tvsearch, "method 'back'");
    view2131559465 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target serves as the bound flag: it is null once unbind has run, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEditText = null;
    target.mClearHistoryLinear = null;
    target.mHisotryLi = null;
    target.lytHisTextContainer = null;
    target.rltError = null;
    target.imgError = null;
    target.txtError = null;
    target.ivDelete = null;
    target.rvContacts = null;
    target.emptyView = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    view2131559469.setOnClickListener(null);
    view2131559469 = null;
    view2131558962.setOnClickListener(null);
    view2131558962 = null;
    view2131559465.setOnClickListener(null);
    view2131559465 = null;

    this.target = null;
  }
}
