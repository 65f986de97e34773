/*
 * Turns run colours into foreground colour spans: valueOf picks a run's colour from property 108,
 * and createSpan wraps that Integer.
 */
package com.lanrobex.layout;

import android.text.style.ForegroundColorSpan;

/** Runs with a colour of their own (108, not automatic). */
public final class ColorSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        ImageSegment run = run(segment);
        ValueBase color = run == null ? null : run.properties.get(108);
        // A missing run, a missing value, a value that is not a ColorValue or the automatic colour
        // all yield null.
        return color instanceof ColorValue && !((ColorValue) color).isAuto()
                ? Integer.valueOf(run.getColor()) : null;
    }

    @Override
    protected Object createSpan(Object value) {
        return new ForegroundColorSpan((Integer) value);
    }
}
