/*
 * Yields TRUE for bold runs and null otherwise, so only bold segments get a span; each span is a
 * fresh bold StyleSpan.
 */
package com.lanrobex.layout;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

/** Bold runs (105). */
public final class BoldSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        ImageSegment run = run(segment);
        // A segment with no run counts as not bold.
        return run == null ? null : run.getBold() ? Boolean.TRUE : null;
    }

    @Override
    protected Object createSpan(Object value) {
        return new StyleSpan(Typeface.BOLD);
    }
}
