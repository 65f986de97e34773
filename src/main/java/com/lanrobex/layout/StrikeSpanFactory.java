/*
 * Gives runs with a nonzero strike value one strikethrough span. Every struck run maps to TRUE, so
 * neighbouring struck runs merge into one span.
 */
package com.lanrobex.layout;

import android.text.style.StrikethroughSpan;

/** Struck-through runs (114 single or double). */
public final class StrikeSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        ImageSegment run = run(segment);
        return run == null ? null : run.getStrike() != 0 ? Boolean.TRUE : null;
    }

    @Override
    protected Object createSpan(Object value) {
        return new StrikethroughSpan();
    }
}
