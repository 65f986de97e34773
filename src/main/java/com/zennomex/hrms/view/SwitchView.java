/*
 * Animated on/off switch whose drawing follows a 0 to 1 position. opened holds the logical state,
 * and position trails it during a 200ms animation that toggleSwitch starts. setOpened jumps both
 * values at once. A release inside the bounds goes through performClick, which toggles directly or
 * asks the listener. onDraw blends the track colour and places the thumb from position, and dims
 * everything when disabled.
 */
package com.zennomex.hrms.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch. A tap does not change the state by itself when a listener is set: it asks the
 * listener through toggleToOn or toggleToOff, and the listener answers with toggleSwitch (or
 * setOpened) once the change is accepted. Without a listener a tap toggles directly. Changing the
 * state in code never calls the listener.
 */
public class SwitchView extends View {
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;
    /**
     * Alpha applied to the track, the thumb and its outline while disabled.
     */
    private static final int COLOR_DISABLED_ALPHA = 0x80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Changes at the start of toggleSwitch, so isOpened reports the new state while the animation
     * still runs.
     */
    private boolean opened;
    /** 0 draws the off position, 1 the on position; animated between the two. */
    private float position;
    private ValueAnimator animator;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Sets the state at once, without animation.
     */
    public void setOpened(boolean opened) {
        // Cancelling first stops a running animation from later overwriting the position set here.
        if (animator != null) {
            animator.cancel();
        }
        this.opened = opened;
        position = opened ? 1f : 0f;
        invalidate();
    }

    /**
     * Moves the switch to the given state with a short animation.
     */
    public void toggleSwitch(boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        opened = open;
        // The animation starts from the current position, so reversing halfway moves on smoothly
        // from, say, 0.4 instead of jumping.
        animator = ValueAnimator.ofFloat(position, open ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 51 by 31dp, which the parent's specs may override.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height as the corner radius makes the track a pill.
        float radius = height / 2f;
        int alpha = isEnabled() ? 0xFF : COLOR_DISABLED_ALPHA;

        paint.setStyle(Paint.Style.FILL);
        // The track colour moves from the off colour to the on colour as position goes from 0 to
        // 1.
        paint.setColor(blend(COLOR_OFF, COLOR_ON, position));
        paint.setAlpha(alpha);
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb sits inside the track by 1/16 of the height, at least 1px; a 62px height gives
        // an inset of 3.875 and a thumb radius of 27.125.
        float inset = Math.max(1f, height / 16f);
        float thumbRadius = radius - inset;
        // The thumb centre travels from left + radius to left + width - radius; with width 102 and
        // radius 31 it moves from x 31 to 71.
        float cx = left + radius + (width - 2 * radius) * position;
        float cy = top + radius;
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
        // The grey outline redraws the same circle as a 1px stroke over the white fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(0xFFCCCCCC);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled switch leaves every event unconsumed.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a release inside the view clicks; consuming all events keeps the gesture after
            // DOWN even when it ends outside.
            boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                    && event.getY() >= 0 && event.getY() <= getHeight();
            if (inside) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any click listener before the state logic, and its result is
        // what this method returns.
        boolean handled = super.performClick();
        if (listener == null) {
            toggleSwitch(!opened);
        } else if (opened) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return handled;
    }

    private static int blend(int from, int to, float ratio) {
        // Each channel is interpolated on its own; for example, 0x20 to 0x60 at ratio 0.5 gives
        // 0x40. >>> keeps the alpha byte from sign extension.
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * ratio);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * ratio);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * ratio);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
