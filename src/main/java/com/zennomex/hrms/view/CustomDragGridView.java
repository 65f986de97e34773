/*
 * Lets grid items be reordered by a long-press drag while dragging is enabled. On a down over an
 * item, dispatchTouchEvent schedules startDrag after the long-press timeout, and cancels it if the
 * finger moves past the touch slop or lifts. While dragging, moves go to onDragMove and the lift
 * to stopDrag instead of the grid. dispatchDraw paints a bitmap snapshot of the item over the
 * children at dragX/dragY. When the adapter is a DragGridBaseAdapter, it is told which position to
 * hide and which positions to reorder.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zennomex.hrms.adapter.DragGridBaseAdapter;

/**
 * GridView whose items can be rearranged by dragging while setCanDrag(true) is on. A long press
 * lifts the item: a copy follows the finger while the adapter hides the original cell
 * (setHideItem), and each cell the finger enters moves the item there (reorderItems). Lifting the
 * finger drops it. The adapter must implement {@link DragGridBaseAdapter}.
 */
public class CustomDragGridView extends GridView {
    private boolean canDrag;
    private boolean dragging;
    /**
     * Adapter position of the dragged item; it is updated on every reorder so it follows the item.
     */
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private float downX;
    private float downY;
    /**
     * Grab point inside the lifted cell, which keeps the snapshot under the same spot of the
     * finger as it moves.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float dragX;
    private float dragY;
    private final int touchSlop;

    /**
     * Posted on ACTION_DOWN and removed on a move past the slop, on up, on cancel and by
     * setCanDrag(false), so it runs only for a press held still.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public CustomDragGridView(Context context) {
        this(context, null);
    }

    public CustomDragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public CustomDragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        // Turning dragging off mid-drag ends the drag, which unhides the cell and frees the
        // snapshot.
        if (!canDrag) {
            removeCallbacks(longPressRunnable);
            if (dragging) {
                stopDrag();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!canDrag) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A down outside any item leaves dragPosition invalid and posts nothing.
                dragPosition = pointToPosition((int) downX, (int) downY);
                if (dragPosition != INVALID_POSITION) {
                    postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    onDragMove(ev.getX(), ev.getY());
                    // Consumed without calling super, so the grid neither scrolls nor tracks a
                    // press during the drag.
                    return true;
                }
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (dragging) {
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        // An adapter position maps to a child index by subtracting the first visible position:
        // position 8 with 6 first visible is child 2. A missing or zero-sized child cancels the
        // drag.
        View child = getChildAt(dragPosition - getFirstVisiblePosition());
        if (child == null || child.getWidth() == 0 || child.getHeight() == 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(dragBitmap));
        // Touch points and child bounds are both in grid coordinates, so their difference is the
        // grab point inside the cell.
        touchOffsetX = downX - child.getLeft();
        touchOffsetY = downY - child.getTop();
        dragX = child.getLeft();
        dragY = child.getTop();
        dragging = true;

        // The grid's own press and click handling for this touch ends here.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();

        DragGridBaseAdapter adapter = getDragAdapter();
        if (adapter != null) {
            adapter.setHideItem(dragPosition);
        }
        invalidate();
    }

    private void onDragMove(float x, float y) {
        dragX = x - touchOffsetX;
        dragY = y - touchOffsetY;
        // Entering another cell moves the item there at once and hides the new slot, which the
        // dragged item now occupies. Points over gaps give INVALID_POSITION and change nothing.
        int newPosition = pointToPosition((int) x, (int) y);
        DragGridBaseAdapter adapter = getDragAdapter();
        if (adapter != null && newPosition != INVALID_POSITION && newPosition != dragPosition) {
            adapter.reorderItems(dragPosition, newPosition);
            adapter.setHideItem(newPosition);
            dragPosition = newPosition;
        }
        invalidate();
    }

    private void stopDrag() {
        dragging = false;
        DragGridBaseAdapter adapter = getDragAdapter();
        if (adapter != null) {
            // INVALID_POSITION tells the adapter to hide no cell.
            adapter.setHideItem(INVALID_POSITION);
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        invalidate();
    }

    private DragGridBaseAdapter getDragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            // Drawn after the children, so the snapshot stays on top of every cell.
            canvas.drawBitmap(dragBitmap, dragX, dragY, null);
        }
    }
}
