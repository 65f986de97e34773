package com.lanrobex.layout;

/**
 * Spans for inline images. A text document holds no pictures for its drawing runs (139), and
 * nothing here renders a drawing, so an image run yields no span and keeps its placeholder text.
 */
public final class ImageSpanFactory extends SpanFactory {

    @Override
    protected Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor) {
        return null;
    }

    @Override
    protected Object createSpan(Object value) {
        return null;
    }
}
