/*
 * Fills FeedBackActivity's six annotated fields from a source view and attaches the back view's
 * click handler. That handler goes through a debouncing listener, so closely spaced repeat taps
 * are ignored and back runs once. The back view is kept in a field so unbind can detach its
 * listener after clearing the fields. Unbinding a second time throws IllegalStateException.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.hrms.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listener it holds.
     */
    private View backView;

    @UiThread
    public FeedBackActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup fails, naming the quoted field, if the id is absent from the source or its
        // view is not of the requested class.
        target.mTvCimmit = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_commit, "field 'mTvCimmit'", TextView.class);
        target.mTvQuality = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_quality, "field 'mTvQuality'", TextView.class);
        target.mTvService = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_service, "field 'mTvService'", TextView.class);
        target.mTvOptimize = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_optimize, "field 'mTvOptimize'", TextView.class);
        target.mTvOther = Utils.findRequiredViewAsType(source, R.id.id_feedback_tv_other, "field 'mTvOther'", TextView.class);
        target.mEditFeedback = Utils.findRequiredViewAsType(source, R.id.id_feedback_edit, "field 'mEditFeedback'", EditText.class);
        View view;
        // The quoted description names the method this view drives and appears in the error if the
        // view is missing.
        view = Utils.findRequiredView(source, R.id.id_feedback_iv_back, "method 'back'");
        backView = view;
        // The anonymous listener holds the final target, which is why the target parameter is
        // declared final.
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
        // A null target means unbind has already run, so the call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvCimmit = null;
        target.mTvQuality = null;
        target.mTvService = null;
        target.mTvOptimize = null;
        target.mTvOther = null;
        target.mEditFeedback = null;

        // Detaching the listener breaks the link from the back view to the activity before the
        // reference is dropped.
        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
