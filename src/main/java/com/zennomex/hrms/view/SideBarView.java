/*
 * Draws a fixed column of 27 index letters and turns touches on it into letter callbacks. onDraw
 * and onTouchEvent split the padded height into equal slots by the same formula, so a drawn letter
 * and its touch area line up. selectedIndex is the only state they share: touch handling sets it,
 * onDraw highlights it, and release clears it back to -1.
 */
package com.zennomex.hrms.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar with the letters A to Z and "#". Touching it reports the letter under the
 * finger: onLetterSelected on touch down, onLetterChanged each time the finger moves onto another
 * letter, and onLetterReleased when the finger lifts.
 */
public class SideBarView extends View {
    /**
     * The array order is the slot order from top to bottom, so slot i draws and reports
     * LETTERS[i].
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no finger is down, so onDraw highlights no letter.
     */
    private int selectedIndex = -1;
    private LetterSelectListener listener;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectListen(LetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the padded height; for example, 540px with no padding
        // gives 20px per slot.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        // The text fills 80% of a slot but is capped at 12dp; a 20px slot at density 2 gives
        // min(16, 24) = 16px.
        paint.setTextSize(Math.min(itemHeight * 0.8f, 12 * density));
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selectedIndex ? 0xFF1E88E5 : 0xFF666666);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            // Shifting by half of ascent plus descent puts the glyphs' vertical middle on the slot
            // centre instead of the baseline.
            canvas.drawText(LETTERS[i], centerX, centerY - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // The finger's y picks the slot; with 20px slots, y = 105 gives index 5, the letter F. The
        // clamp keeps drags above or below the bar on the first or last letter.
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedIndex = index;
                if (listener != null) {
                    listener.onLetterSelected(LETTERS[index]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (index != selectedIndex) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // selectedIndex is still -1 only if no DOWN was seen, so the letter under the
                // finger is reported instead.
                String letter = LETTERS[selectedIndex < 0 ? index : selectedIndex];
                selectedIndex = -1;
                if (listener != null) {
                    listener.onLetterReleased(letter);
                }
                invalidate();
                break;
        }
        // Consuming every event keeps MOVE and UP coming to this view after DOWN.
        return true;
    }

    public interface LetterSelectListener {
        void onLetterSelected(String letter);

        void onLetterChanged(String letter);

        void onLetterReleased(String letter);
    }
}
