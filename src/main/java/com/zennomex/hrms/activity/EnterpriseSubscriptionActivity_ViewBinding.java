/*
 * Connects EnterpriseSubscriptionActivity's six annotated fields to views found under a source
 * view, and later clears them. The constructor looks up each id, checks its type where the field
 * needs one, and assigns the result to the target. unbind nulls those fields and then the target
 * itself, so a second unbind call throws.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class EnterpriseSubscriptionActivity_ViewBinding<T extends EnterpriseSubscriptionActivity> implements Unbinder {
    protected T target;

    @UiThread
    public EnterpriseSubscriptionActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing view or a view of the wrong class makes the lookup fail. The quoted field
        // description is used in that error message.
        target.imgEnterpriseSubscriptionBack = Utils.findRequiredViewAsType(source, R.id.img_enterprise_subscription_back, "field 'imgEnterpriseSubscriptionBack'", ImageView.class);
        target.txtMySubscription = Utils.findRequiredViewAsType(source, R.id.txt_my_subscription, "field 'txtMySubscription'", TextView.class);
        // The indicator fields are typed as plain View, so no type check is needed here.
        target.viewMySubscription = Utils.findRequiredView(source, R.id.view_my_subscription, "field 'viewMySubscription'");
        target.txtCanBeSubscription = Utils.findRequiredViewAsType(source, R.id.txt_can_be_subscription, "field 'txtCanBeSubscription'", TextView.class);
        target.viewCanBeSubscription = Utils.findRequiredView(source, R.id.view_can_be_subscription, "field 'viewCanBeSubscription'");
        target.enterpriseSubscriptionFrameLayout = Utils.findRequiredViewAsType(source, R.id.enterprise_subscription_frameLayout, "field 'enterpriseSubscriptionFrameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Once target is null, the bindings have already been released, and repeating the call is
        // rejected rather than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgEnterpriseSubscriptionBack = null;
        target.txtMySubscription = null;
        target.viewMySubscription = null;
        target.txtCanBeSubscription = null;
        target.viewCanBeSubscription = null;
        target.enterpriseSubscriptionFrameLayout = null;

        // Dropping the target reference lets the activity be collected even if this binder object
        // survives.
        this.target = null;
    }
}
