/*
 * Gives superscript or subscript runs a span. Because the baseline value itself is kept, a switch
 * from 1 to 2 closes one span and opens the other.
 */
package com.lanrobex.layout;

import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;

/** Superscript (112 = 1) and subscript (112 = 2) runs. */
public final class SuperscriptSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        ImageSegment run = run(segment);
        // Any baseline other than 1 or 2 gives null, so the run gets no span.
        if (run == null || (run.getBaseline() != 1 && run.getBaseline() != 2)) {
            return null;
        }
        return Integer.valueOf(run.getBaseline());
    }

    @Override
    protected Object createSpan(Object value) {
        // Only 1 and 2 get here, so anything but 1 is subscript.
        return ((Integer) value == 1 ? new SuperscriptSpan() : new SubscriptSpan());
    }
}
