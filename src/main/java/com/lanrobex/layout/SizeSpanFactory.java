/*
 * Gives each run that sets its own size (property 107) an absolute size span; runs without 107, or
 * segments that are not runs, get none.
 */
package com.lanrobex.layout;

import android.text.style.AbsoluteSizeSpan;

/** Runs with a size of their own (107, half-points), as points. */
public final class SizeSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        ImageSegment run = run(segment);
        return run == null || run.properties.get(107) == null ? null : Integer.valueOf(run.getFontSize());
    }

    @Override
    protected Object createSpan(Object value) {
        // The size is in half-points, and integer division drops a half: 23 half-points gives a
        // span of 11.
        return new AbsoluteSizeSpan((Integer) value / 2, true);
    }
}
