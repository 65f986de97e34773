/*
 * Draws a horizontal progress bar: a light gray background, a wide white rounded track, a gradient
 * fill whose length follows getProgress() read as a percent, and the percent text at the right.
 * onMeasure caches the size and rebuilds the gradient, and onDraw then uses them.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.zennomex.hrms.utils.Utils;

public class LineUpdateProgressbar extends UpdateProgressbar {
    protected Paint mLightPaint;
    private LinearGradient linearGradient;
    int width;
    int height;
    /**
     * No positions are given, so the colors are spread evenly along the gradient; the first and
     * last colors match, so the ends meet when it repeats.
     */
    private int[] colors = new int[]{0xFFCCE5F7, 0xFF79BBF2,
            0xFF2F96F0, 0xFFCCE5F7};

    public LineUpdateProgressbar(Context context) {
        this(context, null);
    }

    public LineUpdateProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineUpdateProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        moval = new RectF(30, 30, getMeasuredWidth() - 200, getMeasuredHeight() - 20);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Runs from corner to corner of the view, so the fill color varies with both x and y; it
        // is rebuilt on each measure to follow the size.
        linearGradient = new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.REPEAT);
    }

    @Override
    protected void inits() {
        super.inits();
        mLightPaint = new Paint();
        mLightPaint.setStrokeWidth(mBarWidth);
        mLightPaint.setColor(0xFFFEFEFE);
        mLightPaint.setAntiAlias(true);
        mLightPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景
        mLightPaint.setColor(0xFFEEEEEE);
        mLightPaint.setStrokeCap(Paint.Cap.SQUARE);
        mLightPaint.setShader(null);
        canvas.drawRect(0, 0, width, height, mLightPaint);
        mLightPaint.setColor(0xFFffffff);
        mLightPaint.setStrokeWidth(Utils.dp2px(20));
        mLightPaint.setStrokeCap(Paint.Cap.ROUND);
        mLightPaint.setShader(null);
        canvas.drawLine(Utils.dp2px(20), height / 2.0f, width - Utils.dp2px(60), height / 2.0f, mLightPaint);
        // Example: at width 360 dp and progress 50 the length is (360 - 32 - 60) * 0.5 = 134 dp,
        // so the fill runs from 26 dp to 160 dp; at 100 it ends at width - 66 dp, inside the white
        // track.
        float fillLength = ((width - Utils.dp2px(32) - Utils.dp2px(60)) * (getProgress() * 1.0f / 100.0f));
        mLightPaint.setColor(0xFF1F8CEB);
        mLightPaint.setShader(linearGradient);
        mLightPaint.setStrokeWidth(Utils.dp2px(8));
        canvas.drawLine(Utils.dp2px(26), height / 2.0f, Utils.dp2px(26) + fillLength, height / 2.0f, mLightPaint);

        //显示文字
        mLightPaint.setTextSize(Utils.dp2px(14));
        mLightPaint.setColor(0xFF4A4A4A);
        mLightPaint.setShader(null);

        canvas.drawText(getProgress() + "%", (width - Utils.dp2px(42)) * 1.0f, height / 2.0f + Utils.dp2px(4), mLightPaint);

    }


}
