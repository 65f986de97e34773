/*
 * Swipe-to-reveal row driven by the view's horizontal scroll offset. The content sits at x 0 and
 * the menu just past the row's right edge, so a scrollX between 0 and the menu width shows that
 * much of the menu. Touches reach it in two ways: onInterceptTouchEvent takes them from the
 * children once a horizontal drag starts, and onTouchEvent tracks the drag and snaps the row open
 * or closed on release. open, close and the release snap all animate through the Scroller, and
 * computeScroll applies each frame.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that slides left to reveal a menu. The first child is the row content and fills the
 * width; the second child is the menu, laid out just right of the content and as wide as it
 * measures. A horizontal drag moves both; on release the row opens when more than half of the
 * menu shows and closes otherwise. A tap on the content of an open row closes it.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Animates scrollX for open, close and the snap; computeScroll reads it each frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once horizontal travel passes the touch slop; the interception and touch paths both read
     * and set it during one gesture.
     */
    private boolean dragging;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Any offset above zero counts as open, including a row left partly open.
     */
    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * The menu width is its measured width, so this is only valid after measuring; with no second
     * child it is 0 and open() scrolls to 0.
     */
    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (content != null) {
            // The content is first measured with the row's own specs; under EXACTLY 1080 a content
            // wrapping to 200px gives a row width of 1080.
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
            height = content.getMeasuredHeight();
        }
        height = resolveSize(height, heightMeasureSpec);
        // A content narrower or wider than the row is re-measured exactly, so in that example it
        // becomes 1080px wide and fills the row.
        if (content != null && content.getMeasuredWidth() != width) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            LayoutParams lp = menu.getLayoutParams();
            // A positive layout width fixes the menu width; otherwise the menu may take up to the
            // row width.
            int menuWidthSpec = lp.width > 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        if (content != null) {
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // The menu starts at the row's right edge, off screen until scrollX moves it in.
            int left = getMeasuredWidth();
            menu.layout(left, 0, left + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A DOWN during an animation freezes the row where it is, so the new drag starts
                // from the visible offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrollTo(scroller.getCurrX(), 0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mostly horizontal move past the slop is taken; stopping the parent from
                // intercepting keeps a list from scrolling vertically during the swipe.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the visible content of an open row closes it instead of clicking.
                if (isOpen() && ev.getX() < getWidth() - getScrollX()) {
                    // Returning true takes the UP away from the child, so the tap closes the row
                    // and does not reach the content.
                    close();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This DOWN arrives only when no child consumed it; returning true keeps the rest
                // of the gesture here.
                downX = lastX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // When events come here directly, the drag can still start; this path checks only
                // horizontal travel.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // The row scrolls opposite to the finger: lastX 500 to x 470 adds 30 to
                    // scrollX, clamped to 0 through the menu width.
                    int target = (int) (getScrollX() + lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), target)), 0);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A CANCEL never counts as a tap, so it only snaps the row.
                boolean tap = !dragging && event.getAction() == MotionEvent.ACTION_UP;
                dragging = false;
                if (tap && isOpen() && event.getX() < getWidth() - getScrollX()) {
                    close();
                } else if (getScrollX() > getMenuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void smoothScrollTo(int x) {
        // Starts a 200ms animation from the current offset; invalidate leads to computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves the row to the scroller's current x and asks for another frame until
        // the scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
