/*
 * Draws a 3-by-3 grid of dots and fills in each dot whose flag is set in a nine-element array
 * indexed row by row. Callers light dots with appendPattern and wipe them all with clear.
 * setRun(false) makes appendPattern ignore further calls.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zennomex.hrms.R;

public class PatternShortcutView extends View {
    private static final String TAG = "PatternShortcutView";
    private boolean[] pattern;
    private float radius;
    private Paint paintBackground, paintForeground;
    private int appendedIndex;
    private boolean run;
    private float span;

    public PatternShortcutView(Context context) {
        this(context, null);
    }

    public PatternShortcutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternShortcutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pattern = new boolean[]{false, false, false, false, false, false, false, false, false};
        radius = 10;
        appendedIndex = 0;
        run = true;
        init();
    }

    private void init() {
        paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBackground.setColor(getResources().getColor(R.color.lightgray));
        paintForeground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintForeground.setColor(getResources().getColor(R.color.main_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Spacing between dot centres, recomputed on each draw from the current width. A
        // 100-pixel-wide view gives 100/2 - 20 = 30, so the centres fall at 10, 40 and 70 on each
        // axis.
        span = getWidth() / 2 - 2 * radius;
        int idx = 0;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // idx equals row * 3 + column, so index 0 is the top left, 4 is the centre and 8
                // is the bottom right.
                if (pattern[idx]) {
                    canvas.drawCircle(j * span + radius, i * span + radius, 10, paintForeground);
                } else {
                    canvas.drawCircle(j * span + radius, i * span + radius, 10, paintBackground);
                }
                idx++;
            }
        }
    }

    /**
     * The index must be 0 to 8, or the array access throws. While run is false the call changes
     * nothing.
     */
    public void appendPattern(int index) {
        if (run) {
            pattern[index] = true;
            invalidate();
        }
    }

    /**
     * Replaces the array and redraws so all nine dots show unfilled. It works even while run is
     * false.
     */
    public void clear() {
        appendedIndex = 0;
        pattern = new boolean[]{false, false, false, false, false, false, false, false, false};
        invalidate();
    }

    public void setRun(boolean flag) {
        run = flag;
    }
}
