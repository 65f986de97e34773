package com.lanrobex.layout;

/**
 * Makes one kind of span for rich text. It keeps the value of the run it is in and where that run
 * started in the text built; when the value changes it hands back the span for the finished run
 * (null when the run needs none) with its start in the context.
 */
public abstract class SpanFactory {

    private Object value;
    private int start;

    /** The value this factory spans for the run, or null for none. */
    protected abstract Object valueOf(TextBlock block, TextSegment segment, SpanCursor cursor);

    protected abstract Object createSpan(Object value);

    public void begin(TextBlock block, TextSegment segment, SpanCursor cursor, int start) {
        this.value = valueOf(block, segment, cursor);
        this.start = start;
    }

    /** A new run starts at end; the span of the run before it, if its value differs. */
    public Object update(TextBlock block, TextSegment segment, SpanCursor cursor, int end,
            SpanContext context) {
        Object next = valueOf(block, segment, cursor);
        if (next == null ? value == null : next.equals(value)) {
            return null;
        }
        Object span = value == null ? null : createSpan(value);
        context.start = start;
        value = next;
        start = end;
        return span;
    }

    /** The span of the last run. */
    public Object finish(TextDocument document, SpanContext context) {
        Object span = value == null ? null : createSpan(value);
        context.start = start;
        value = null;
        return span;
    }

    static ImageSegment run(TextSegment segment) {
        return segment instanceof ImageSegment ? (ImageSegment) segment : null;
    }
}
