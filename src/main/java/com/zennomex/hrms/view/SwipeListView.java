/*
 * Closes open swipe rows other than the one a new touch lands on, before the list handles the
 * touch as usual.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView of {@link SwipeItemLayout} rows that keeps at most one row open: a touch that starts
 * anywhere else closes every open row first.
 */
public class SwipeListView extends ListView {

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // pointToPosition gives a position in the whole list, but getChildAt counts only
            // visible rows; position 12 with the first visible at 10 is child 2.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View touched = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                    ((SwipeItemLayout) child).close();
                }
            }
        }
        // Closing is a side effect of DOWN; whether to intercept is left to ListView, so scrolling
        // and clicks behave as usual.
        return super.onInterceptTouchEvent(ev);
    }
}
