/*
 * Stand-in for PullToZoomView's PullToZoomScrollViewEx: a scroll view whose top is a header (a zoom
 * view with a header view over it) followed by the content view. Pulling down at the top makes the
 * header taller (the zoom view grows with it); letting go restores its height.
 */
package com.ecloud.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends LinearLayout {
    private final FrameLayout headerContainer;
    private final FrameLayout contentContainer;
    private View zoomView;
    private View headerView;
    private int headerHeight = -1;
    private float pullStartY = -1;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library, which can take its header, zoom and content views from layout
     * attributes, this stub reads none of them; they come only from the setters.
     */
    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ScrollView scrollView = new ScrollView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return pull(this, ev) || super.onTouchEvent(ev);
            }
        };
        scrollView.setFillViewport(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(VERTICAL);
        headerContainer = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        root.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.addView(contentContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        scrollView.addView(root, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            headerContainer.removeView(this.headerView);
        }
        this.headerView = headerView;
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        contentContainer.removeAllViews();
        contentContainer.addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    /** Grows the header by half the distance pulled down at the top; true while it is pulled. */
    private boolean pull(ScrollView scrollView, MotionEvent ev) {
        if (headerHeight <= 0) {
            return false;
        }
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pullStartY < 0 && scrollView.getScrollY() == 0) {
                    pullStartY = ev.getY();
                }
                float pulled = pullStartY < 0 ? 0 : ev.getY() - pullStartY;
                if (pulled > 0) {
                    lp.height = headerHeight + (int) (pulled / 2);
                    headerContainer.setLayoutParams(lp);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                if (lp.height != headerHeight) {
                    lp.height = headerHeight;
                    headerContainer.setLayoutParams(lp);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
