/*
 * Maps a text segment to a TypefaceSpan: valueOf reads the run's font family name, null when there
 * is no run, and createSpan casts that value to String and wraps it.
 */
package com.lanrobex.layout;

import android.text.style.TypefaceSpan;

/** Runs in a font the document names (100). */
public final class FontFaceSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        ImageSegment run = run(segment);
        return run == null ? null : run.getFontFamily();
    }

    @Override
    protected Object createSpan(Object value) {
        return new TypefaceSpan((String) value);
    }
}
