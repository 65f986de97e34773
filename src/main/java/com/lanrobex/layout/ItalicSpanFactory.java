/*
 * Gives italic runs a StyleSpan with the italic typeface.
 */
package com.lanrobex.layout;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/** Italic runs (104). */
public final class ItalicSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        // Only an italic run yields Boolean.TRUE; a missing run or upright text yields null.
        ImageSegment run = run(segment);
        return run == null ? null : run.getItalic() ? Boolean.TRUE : null;
    }

    @Override
    protected Object createSpan(Object value) {
        return new StyleSpan(Typeface.ITALIC);
    }
}
