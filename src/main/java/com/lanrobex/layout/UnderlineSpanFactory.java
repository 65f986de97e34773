/*
 * Gives underlined runs an Android UnderlineSpan: valueOf yields TRUE only when the segment's run
 * has a non-zero underline code, and createSpan ignores the value.
 */
package com.lanrobex.layout;

import android.text.style.UnderlineSpan;

/** Underlined runs (106 other than 0). */
public final class UnderlineSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        ImageSegment run = run(segment);
        return run == null ? null : run.getUnderline() != 0 ? Boolean.TRUE : null;
    }

    @Override
    protected Object createSpan(Object value) {
        return new UnderlineSpan();
    }
}
