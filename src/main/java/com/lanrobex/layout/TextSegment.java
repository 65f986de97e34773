package com.lanrobex.layout;

/**
 * A piece of a paragraph with one set of run properties, up to its last position (end,
 * inclusive).
 */
public class TextSegment {

    public int end;
    public PropertySet properties = new PropertySet();

    /**
     * Whether the segment is a marker character of its own rather than text: a symbol (126), a
     * drawing (139) or a note reference mark (124, 125).
     */
    public boolean isPlaceholder() {
        return properties.get(126) != null || properties.get(139) != null
                || properties.get(124) != null || properties.get(125) != null;
    }
}
