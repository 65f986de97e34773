package com.lanrobex.layout;

import java.util.Iterator;

/**
 * Text with property runs over it. Positions are character offsets; a run length is the number
 * of characters from the position to the end of the run holding it. Tables nest: the level of a
 * position is the number of tables it lies in.
 */
public interface TextStore {

    /**
     * A marked range of the text (a bookmark, a comment range, a hyperlink), or a run, paragraph
     * or section of an import.
     */
    final class Span {
        public final int start;
        public final int end;
        public final Object value;

        public Span(int start, int end, Object value) {
            this.start = start;
            this.end = end;
            this.value = value;
        }
    }

    /** Spans in order of their start. */
    interface SpanIterator extends Iterator<Span> {
        /** The start of the span next() returns. */
        int peekNextPosition();
    }

    int length();

    int getLength();

    CharSequence getText(int start, int length);

    CharSequence substring(int start, int length);

    /** The table nesting level at the position (0 outside tables). */
    int lengthAt(int position);

    int runLength(int position, PropertyType type);

    int runLength(int position, int level, PropertyType type);

    /** The properties of the run of that type and level holding the position, or null. */
    CharacterProperties valueAt(int position, int level, PropertyType type);

    /** The length of the character run from the position. */
    int spanLength(int position);

    /** The spans starting at the position. */
    Iterator<Span> markersAt(int position);

    /** The spans overlapping [start, end), in order of their start. */
    SpanIterator getSpans(int start, int end);

    /** The keys of the character properties at the offset. */
    KeyIterator<PropertyKey> keys(int offset);

    Attributes.Attribute<?> valueOf(PropertyKey key, int offset);
}
