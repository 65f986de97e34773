/*
 * Draws a square 3x3 grid of nodes and records the order in which one finger passes through them.
 * onSizeChanged places the node centres. onTouchEvent collects nodes through touchNode and, on
 * lift, asks the CallBack for a verdict. onDraw paints lines and circles from the shared selected
 * list and state. Once a verdict is given, clearRunnable empties the pattern 600 ms later unless a
 * new touch starts first.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture lock. Nodes are numbered 0..8 row by row. Each node the finger reaches is reported
 * through OnNodeTouchListener; when the finger lifts, the drawn sequence goes to
 * CallBack.onFinish, whose answer (1 accepted, 2 rejected) colours the pattern blue or red for a
 * moment before it is cleared.
 */
public class PatternLockView extends View {
    /**
     * These state values match the CallBack return codes 1 and 2.
     */
    private static final int STATE_DRAWING = 0;
    private static final int STATE_ACCEPTED = 1;
    private static final int STATE_REJECTED = 2;
    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_DRAWING = 0xFF1E88E5;
    private static final int COLOR_REJECTED = 0xFFF44336;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Centre coordinates indexed by node number, filled in by onSizeChanged.
     */
    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    /**
     * Node numbers in drawing order; touchNode never adds a node twice.
     */
    private final List<Integer> selected = new ArrayList<>();
    private float nodeRadius;
    private float fingerX;
    private float fingerY;
    private boolean fingerDown;
    private int state = STATE_DRAWING;
    private CallBack callBack;
    private OnNodeTouchListener onNodeTouchListener;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            selected.clear();
            state = STATE_DRAWING;
            invalidate();
        }
    };

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnNodeTouchListener(OnNodeTouchListener listener) {
        this.onNodeTouchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square on the smaller measured side, so 1080x1400 becomes 1080x1080. If one
        // side measures 0, the other side is used so the view does not collapse.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w = h = 1080 gives a cell of 360 and a radius of 90. Node 4 (row 1, column
        // 1) sits at (540, 540) and node 2 at (900, 180).
        float cell = Math.min(w, h) / 3f;
        nodeRadius = cell / 4f;
        for (int i = 0; i < 9; i++) {
            centerX[i] = cell * (i % 3) + cell / 2f;
            centerY[i] = cell * (i / 3) + cell / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In-progress and accepted patterns share the drawing colour; only a rejection switches to
        // COLOR_REJECTED.
        int activeColor = state == STATE_REJECTED ? COLOR_REJECTED : COLOR_DRAWING;
        paint.setStrokeWidth(nodeRadius / 6f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(activeColor);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX[from], centerY[from], centerX[to], centerY[to], paint);
        }
        // While the finger is down, a trailing line runs from the last node to the finger.
        if (fingerDown && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX[last], centerY[last], fingerX, fingerY, paint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(on ? activeColor : COLOR_NORMAL);
            canvas.drawCircle(centerX[i], centerY[i], nodeRadius, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX[i], centerY[i], nodeRadius / 3f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending clear, so the clear cannot wipe the pattern now
                // being drawn.
                removeCallbacks(clearRunnable);
                selected.clear();
                state = STATE_DRAWING;
                fingerDown = true;
                touchNode();
                break;
            case MotionEvent.ACTION_MOVE:
                touchNode();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fingerDown = false;
                if (!selected.isEmpty()) {
                    // Without a CallBack the pattern counts as accepted, and any return value
                    // other than 2 is also treated as accepted.
                    int result = callBack != null ? callBack.onFinish(new Password(selected)) : STATE_ACCEPTED;
                    state = result == STATE_REJECTED ? STATE_REJECTED : STATE_ACCEPTED;
                    // A lift that reached no node posts nothing and leaves the state unchanged.
                    postDelayed(clearRunnable, 600);
                }
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the moves and the lift of the gesture.
        return true;
    }

    private void touchNode() {
        for (int i = 0; i < 9; i++) {
            float dx = fingerX - centerX[i];
            float dy = fingerY - centerY[i];
            // A node joins only when the finger is inside its radius. Centres are a cell apart and
            // the radius is a quarter cell, so the circles never overlap, and sliding past a node
            // without entering it does not add it.
            if (dx * dx + dy * dy <= nodeRadius * nodeRadius && !selected.contains(i)) {
                selected.add(i);
                if (onNodeTouchListener != null) {
                    onNodeTouchListener.onNodeTouched(i);
                }
            }
        }
    }

    /**
     * A drawn pattern; string holds the node numbers in drawing order, e.g. "0125".
     */
    public static class Password {
        public final String string;

        public Password(List<Integer> nodes) {
            // Each node is a single digit, so the string fixes the sequence exactly; equals and
            // hashCode compare only this string.
            StringBuilder builder = new StringBuilder();
            for (Integer node : nodes) {
                builder.append(node);
            }
            string = builder.toString();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Password && string.equals(((Password) o).string);
        }

        @Override
        public int hashCode() {
            return string.hashCode();
        }
    }

    public interface CallBack {
        /**
         * @return 1 when the pattern is accepted, 2 when it is rejected
         */
        int onFinish(Password password);
    }

    public interface OnNodeTouchListener {
        void onNodeTouched(int nodeId);
    }
}
