package com.lanrobex.layout;

/**
 * The paragraph properties at a position, read for layout and rich text, up to the paragraph's
 * last position (end, inclusive). Keys: 200 left indent, 202 first line indent (negative:
 * hanging), 203/204 spacing before/after, 205 line rule (0 multiple), 206 line spacing
 * (240ths of a line for rule 0), 208 alignment, 209 list index, 210 list level, 221 tabs.
 */
public class TextBlock {

    public int end;
    /** The list level, -1 when the paragraph is not in a list the document has. */
    public int listLevel = -1;
    /** The paragraph's list index (209), -1 when it has none. */
    public int listIndent = -1;
    private PropertySet properties = new PropertySet();
    private Document document;
    private TextStore store;
    private int position;

    public void load(Document document, TextStore store, int position) {
        this.document = document;
        this.store = store;
        this.position = position;
        CharacterProperties p = store.valueAt(position, 0, PropertyType.paragraphProperties);
        properties = p instanceof PropertySet ? (PropertySet) p : new PropertySet();
        end = position + Math.max(1, store.runLength(position, PropertyType.paragraphProperties)) - 1;
        listIndent = properties.getInt(209, -1);
        listLevel = properties.getInt(210, 0);
        if (getList() == null) {
            listLevel = -1;
        }
    }

    public int getAlignmentIndex() {
        return properties.getInt(208, 0);
    }

    public ValueBase getTabs() {
        return properties.get(221);
    }

    public int getSpacingBefore() {
        return properties.getInt(203, 0);
    }

    public int getSpacingAfter() {
        return properties.getInt(204, 0);
    }

    public int getLineSpacing() {
        return properties.getInt(206, 240);
    }

    public int getLineSpacingMode() {
        return properties.getInt(205, 0);
    }

    public int getIndentLeft() {
        return properties.getInt(200, 0);
    }

    public int getIndentFirst() {
        return properties.getInt(202, 0);
    }

    /** The paragraph's list at its level, or null (no list, or no document to look it up in). */
    public ListProperties getList() {
        if (document == null || listIndent < 0 || listIndent >= document.lists.size()) {
            return null;
        }
        PropertyMap list = document.lists.get(listIndent);
        int base = list.getInt(800, -1);
        if (base >= 0 && base < document.lists.size()) {
            list = document.lists.get(base);
        }
        return new ListProperties(list, listLevel);
    }

    /** The segment at the position the block was loaded at. */
    public TextSegment getFirstSegment() {
        ImageSegment segment = new ImageSegment();
        segment.load(document, store, position);
        return segment;
    }
}
