/*
 * Looks up the views of CreateSecretHActivity in the given root view, stores them in the
 * activity's fields and forwards focus, text and click events to the activity's handler methods.
 * Each view that gets a listener is kept in a field of this binding, with its TextWatcher where it
 * has one, so that unbind can detach exactly those listeners later. Create it on the UI thread
 * after the layout is inflated, and call unbind once. A second call throws because the target
 * reference is cleared at the end of the first.
 */
package com.zennomex.hrms.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class CreateSecretHActivity_ViewBinding<T extends CreateSecretHActivity> implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; unbind uses it as its "already
   * cleared" check.
   */
  protected T target;

  private View view2131493102;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher view2131493102TextWatcher;

  private View view2131493106;

  private TextWatcher view2131493106TextWatcher;

  private View view2131493107;

  private View view2131493108;

  private View view2131493104;

  private View view2131493105;

  @UiThread
  public CreateSecretHActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lytNameTip = Utils.findRequiredViewAsType(source, R.id.lyt_name_tip, "field 'lytNameTip'", LinearLayout.class);
    // The description string only appears in the exception that ButterKnife's Utils throws when
    // the view is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.edt_name, "field 'edtName', method 'onNameFocusChange', and method 'onNameTextChanged'");
    target.edtName = Utils.castView(view, R.id.edt_name, "field 'edtName'", EditText.class);
    view2131493102 = view;
    // Fires both when the field gains focus and when it loses it. The boolean is dropped, so
    // onNameFocusChange is not told which of the two happened.
    view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onNameFocusChange();
      }
    });
    // Only onTextChanged forwards. It runs on every edit, including text set from code.
    view2131493102TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNameTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131493102TextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_password, "field 'edtPassword' and method 'onPasswordTextChanged'");
    target.edtPassword = Utils.castView(view, R.id.edt_password, "field 'edtPassword'", EditText.class);
    view2131493106 = view;
    view2131493106TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131493106TextWatcher);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onNextClick'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view2131493107 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its next
    // message, so a rapid double tap calls onNextClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.txt_num, "field 'tvNum'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    // This view has no field on the target; it is bound only for its click handler.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onBackClick'");
    view2131493108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onTipClose'");
    view2131493104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_time, "method 'onRltTimeSelect'");
    view2131493105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRltTimeSelect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lytNameTip = null;
    target.edtName = null;
    target.edtPassword = null;
    target.txtTime = null;
    target.tvNext = null;
    target.tvNum = null;
    target.progressBar = null;

    // edtName had both a focus listener and a watcher, so both are detached before the references
    // are dropped.
    view2131493102.setOnFocusChangeListener(null);
    ((TextView) view2131493102).removeTextChangedListener(view2131493102TextWatcher);
    view2131493102TextWatcher = null;
    view2131493102 = null;
    ((TextView) view2131493106).removeTextChangedListener(view2131493106TextWatcher);
    // edtPassword was given only a watcher, so there is no focus listener to reset for it.
    view2131493106TextWatcher = null;
    view2131493106 = null;
    view2131493107.setOnClickListener(null);
    view2131493107 = null;
    view2131493108.setOnClickListener(null);
    view2131493108 = null;
    view2131493104.setOnClickListener(null);
    view2131493104 = null;
    view2131493105.setOnClickListener(null);
    view2131493105 = null;

    // Cleared last so that a repeated unbind fails at the null check instead of touching views
    // that are already null.
    this.target = null;
  }
}
