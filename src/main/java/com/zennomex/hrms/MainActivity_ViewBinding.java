/*
 * Binds MainActivity's view fields to the views in its layout and clears them again, following the
 * Butter Knife Unbinder contract. The constructor looks up each id under the given source view and
 * stores the result in the target's fields, so the layout must already exist when it runs. unbind
 * nulls those same fields and drops the target, so every field assigned in the constructor must
 * also be cleared there.
 */
package com.zennomex.hrms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.view.MyRadioButton;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup throws, naming its description string, when the id is absent or the view
    // has the wrong type. A missing view therefore fails here rather than showing up later as a
    // null field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.id_index_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.id_index_radiogroup, "field 'mRadioGroup'", RadioGroup.class);
    target.mInformationRbtn = Utils.findRequiredViewAsType(source, R.id.id_informationbtn, "field 'mInformationRbtn'", MyRadioButton.class);
    target.mApplicationRbtn = Utils.findRequiredViewAsType(source, R.id.id_applicationbtn, "field 'mApplicationRbtn'", MyRadioButton.class);
    target.mContactsRbtn = Utils.findRequiredViewAsType(source, R.id.id_contactbtn, "field 'mContactsRbtn'", MyRadioButton.class);
    target.mMeRbtn = Utils.findRequiredViewAsType(source, R.id.id_mebtn, "field 'mMeRbtn'", MyRadioButton.class);
    target.bt = Utils.findRequiredViewAsType(source, R.id.bt, "field 'bt'", Button.class);
    target.viewBlack = Utils.findRequiredView(source, R.id.view_black, "field 'viewBlack'");
    target.border1 = Utils.findRequiredView(source, R.id.border1, "field 'border1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mRadioGroup = null;
    target.mInformationRbtn = null;
    target.mApplicationRbtn = null;
    target.mContactsRbtn = null;
    target.mMeRbtn = null;
    target.bt = null;
    target.viewBlack = null;
    target.border1 = null;

    this.target = null;
  }
}
