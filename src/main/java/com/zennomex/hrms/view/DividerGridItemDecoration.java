/*
 * Reserves space after each grid item and paints a divider into it. getItemOffsets reserves size
 * pixels at each item's right and bottom, and onDraw fills exactly those strips with the divider
 * drawable for every attached child.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider (a 1px light grey line when the theme has none) under and to
 * the right of every item of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int size;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable themeDivider = a.getDrawable(0);
        a.recycle();
        divider = themeDivider != null ? themeDivider : new ColorDrawable(0xFFE5E5E5);
        // A ColorDrawable reports no intrinsic size (-1), so the floor of 1 gives a 1px line; a
        // themed divider uses its larger intrinsic dimension.
        size = Math.max(1, Math.max(divider.getIntrinsicHeight(), divider.getIntrinsicWidth()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The horizontal strip runs size pixels past the right edge to fill the corner where
            // it meets the vertical strip. With size 1, a child spanning 0..100 gets a bottom line
            // from 0 to 101.
            int right = child.getRight() + params.rightMargin + size;
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + size);
            divider.draw(c);

            top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip spans only the child's height; the horizontal strip already
            // covers the corner below it.
            left = child.getRight() + params.rightMargin;
            divider.setBounds(left, top, left + size, bottom);
            divider.draw(c);
        }
    }
}
