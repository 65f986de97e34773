package com.lanrobex.layout;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The paint text is measured and drawn with. Layout lengths are twips, so a run of 24 half-points
 * (12 points) is drawn with a text size of 240.
 */
public final class RenderStyle {

    public int bgColor;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public float measureText(String text) {
        return paint.measureText(text);
    }

    /** Sets the paint to the run's font, size, style and colour. */
    void apply(CharInfo info) {
        paint.setTextSize(info.fontSize * 10f);
        int style = (info.bold ? Typeface.BOLD : 0) | (info.italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(info.fontFamily, style));
        paint.setColor(info.color);
        paint.setUnderlineText(info.underline != 0);
        paint.setStrikeThruText(info.strike != 0);
        paint.setTextScaleX(info.scale / 100f);
    }
}
