package com.lanrobex.layout;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Walks a text store for rich text: the paragraph (block) and run (segment) at position and the
 * spans open there. The update methods reload what the changed flags say moved.
 */
public final class SpanScanner implements SpanCursor {

    public final TextStore source;
    public int position;
    public TextBlock block;
    public ImageSegment segment;
    public TextStore.SpanIterator spanIterator;
    public Vector<Object> activeSpans;
    public Vector<Integer> activeStarts;
    public Vector<Integer> activeEnds;
    public boolean blockChanged;
    public boolean segmentChanged;
    public boolean spansChanged;

    public SpanScanner(TextStore source) {
        this.source = source;
    }

    public void updateBlock() {
        block = new TextBlock();
        block.load(null, source, position);
        blockChanged = false;
    }

    public void updateSegment() {
        segment = new ImageSegment();
        segment.load(null, source, position);
        segmentChanged = false;
    }

    /** Closes the spans ended by position and opens those starting by it. */
    public void updateSpans() {
        if (activeSpans == null) {
            activeSpans = new Vector<Object>();
            activeStarts = new Vector<Integer>();
            activeEnds = new Vector<Integer>();
        }
        for (int i = activeSpans.size() - 1; i >= 0; i--) {
            if (activeEnds.get(i) <= position) {
                activeSpans.remove(i);
                activeStarts.remove(i);
                activeEnds.remove(i);
            }
        }
        while (spanIterator != null && spanIterator.hasNext() && spanIterator.peekNextPosition() <= position) {
            TextStore.Span span = spanIterator.next();
            if (span.end > position) {
                activeSpans.add(span.value);
                activeStarts.add(span.start);
                activeEnds.add(span.end);
            }
        }
        spansChanged = false;
    }

    @Override
    public List<Object> getActiveSpans() {
        return activeSpans == null ? Collections.emptyList() : Collections.unmodifiableList(activeSpans);
    }
}
