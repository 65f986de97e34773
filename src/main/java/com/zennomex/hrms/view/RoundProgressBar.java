/*
 * Renders a ring, a clockwise progress arc starting at the top and an optional centred label, all
 * drawn from the fields the setters change. Each setter stores its value and calls postInvalidate,
 * so onDraw picks up the new value on a later frame.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a ring in the circle colour, an arc in the progress colour growing clockwise
 * from the top, and a centre text. Progress runs from 0 to 1000, the scale the app's init screen
 * counts in.
 */
public class RoundProgressBar extends View {
    /**
     * The value of a full circle: progress 250 sweeps 360 * 250 / 1000 = 90 degrees.
     */
    private static final int MAX = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int cricleColor = 0xFFEFEFEF;
    private int cricleProgressColor = 0xFFF99D32;
    private int textColor = 0xFF2F96F0;
    private float textSize;
    private float roundWidth;
    private int progress;
    private String centerText = "";

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The defaults are 5dp and 15dp converted to pixels, whereas setRoundWidth and setTextSize
        // take raw pixels.
        roundWidth = 5 * density;
        textSize = 15 * density;
    }

    public void setCricleColor(int color) {
        cricleColor = color;
        postInvalidate();
    }

    public void setCricleProgressColor(int color) {
        cricleProgressColor = color;
        postInvalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        postInvalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        postInvalidate();
    }

    public void setRoundWidth(int width) {
        roundWidth = width;
        postInvalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke so the ring stays inside the view: a width of 200 with a 10px
        // stroke gives radius 95.
        float radius = Math.min(cx, cy) - roundWidth / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(cricleProgressColor);
        // The start angle of -90 degrees puts the arc's start at the top, and progress above MAX
        // is capped at a full circle.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, MAX) / MAX, false, paint);

        // A null or empty text skips the label.
        if (centerText != null && centerText.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // The ascent is negative and the descent positive, so subtracting their mean centres
            // the text vertically on cy.
            canvas.drawText(centerText, cx, cy - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }
}
