package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress drawn over an app icon: a dark veil with a white ring whose arc grows
 * clockwise from the top with the progress (0-100), and the percent in the middle.
 * Subclasses change the look by overriding inits, onMeasure and onDraw; mBarWidth is the ring
 * width and moval the ring's bounds.
 */
public class UpdateProgressbar extends View {
    protected float mBarWidth;
    protected RectF moval;
    private Paint mPaint;
    private int mProgress;

    public UpdateProgressbar(Context context) {
        this(context, null);
    }

    public UpdateProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inits();
    }

    protected void inits() {
        mBarWidth = 3 * getResources().getDisplayMetrics().density;
        moval = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Safe to call from any thread.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        float size = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = size - mBarWidth * 2;
        moval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setShader(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBarWidth);
        mPaint.setColor(0x66FFFFFF);
        canvas.drawOval(moval, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawArc(moval, -90, mProgress * 360f / 100f, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(moval.height() / 4f);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baseline = moval.centerY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(mProgress + "%", moval.centerX(), baseline, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }
}
