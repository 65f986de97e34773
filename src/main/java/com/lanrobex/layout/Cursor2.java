package com.lanrobex.layout;

import android.graphics.Paint;

/**
 * The vertical extent of the text of a line so far: the largest ascent and descent of its runs.
 */
public final class Cursor2 {

    float ascent;
    float descent;

    private Cursor2(float ascent, float descent) {
        this.ascent = ascent;
        this.descent = descent;
    }

    /** The extent of text drawn with the style's paint. */
    public static Cursor2 of(RenderStyle style) {
        Paint.FontMetrics m = style.paint.getFontMetrics();
        return new Cursor2(-m.ascent, m.descent + m.leading);
    }

    /** Grows this extent to cover the other. */
    public void add(Cursor2 other) {
        ascent = Math.max(ascent, other.ascent);
        descent = Math.max(descent, other.descent);
    }

    public Cursor2 copy() {
        return new Cursor2(ascent, descent);
    }
}
