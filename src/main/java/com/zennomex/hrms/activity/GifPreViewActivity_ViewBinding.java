/*
 * Connects GifPreViewActivity to its layout. The constructor looks up the GIF view, the scale
 * view, the scroll view and the back button in the given source view, stores them in the
 * activity's fields, and routes back clicks to goBack. unbind reverses this: it clears those
 * fields, detaches the click listener and drops the target.
 */
package com.zennomex.hrms.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zennomex.hrms.R;

import pl.droidsonroids.gif.GifImageView;

public class GifPreViewActivity_ViewBinding<T extends GifPreViewActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind. Null marks the bindings as already cleared.
     */
    protected T target;

    private View backView;

    @UiThread
    public GifPreViewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // quotes the description string in the message.
        target.gifView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'gifView'", GifImageView.class);
        target.subsamplingScaleImageView = Utils.findRequiredViewAsType(source, R.id.ssi_view, "field 'subsamplingScaleImageView'", SubsamplingScaleImageView.class);
        target.scrollView = Utils.findRequiredViewAsType(source,R.id.gif_preview_scrollview, "field 'scrollView'", ScrollView.class);
        backView = Utils.findRequiredView(source, R.id.tbs_reader_img_back, "method 'goBack'");
        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been handled.
        backView.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second call to unbind fails here instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gifView = null;
        target.subsamplingScaleImageView = null;
        target.scrollView = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}
