package com.lanrobex.layout;

/**
 * The run properties at a position, read for layout and rich text: the segment runs to the end of
 * the character run or of the paragraph, whichever comes first. Keys: 100 font, 104 italic,
 * 105 bold, 106 underline, 107 size (half-points), 108 colour, 112 vertical alignment
 * (1 super, 2 sub), 114 strike (1 single, 2 double), 115 effects (4 outline, 5 shadow and
 * outline), 116 hidden, 117 spacing, 128 caps, 129 width scale, 130 position, 121/122 list
 * character, 124/125 note reference marks, 126 symbol, 139 drawing or tab.
 */
public class ImageSegment extends TextSegment {

    private Document document;
    private TextBlock paragraph;

    /** Loads the run at the position; the document may be null (no fonts or lists then). */
    public void load(Document document, TextStore store, int position) {
        this.document = document;
        CharacterProperties p = store.valueAt(position, 0, PropertyType.characterProperties);
        properties = p instanceof PropertySet ? (PropertySet) p : new PropertySet();
        int runEnd = position + Math.max(1, store.spanLength(position));
        int paragraphEnd = position + Math.max(1, store.runLength(position, PropertyType.paragraphProperties));
        end = Math.min(runEnd, paragraphEnd) - 1;
        paragraph = new TextBlock();
        paragraph.load(document, store, position);
    }

    /** The font's name, or null when the run names none the document knows. */
    public String getFontFamily() {
        int index = properties.getInt(100, -1);
        return document != null && index >= 0 && index < document.fonts.size()
                ? document.fonts.get(index) : null;
    }

    public int getFontSize() {
        return properties.getInt(107, 20);
    }

    /** ARGB; automatic is black. */
    public int getColor() {
        ValueBase value = properties.get(108);
        ColorValue color = value instanceof ColorValue ? (ColorValue) value : null;
        return color == null || color.isAuto() ? 0xff000000 : color.getRgb();
    }

    public boolean hasFlag(int key, boolean fallback) {
        ValueBase value = properties.get(key);
        return value instanceof BoolFlag ? ((BoolFlag) value).booleanValue() : fallback;
    }

    public boolean getBold() {
        return hasFlag(105, false);
    }

    public boolean getItalic() {
        return hasFlag(104, false);
    }

    public int getUnderline() {
        return properties.getInt(106, 0);
    }

    public int getStrike() {
        return properties.getInt(114, 0);
    }

    public int getCharSpacing() {
        return properties.getInt(117, 0);
    }

    public int getScale() {
        return properties.getInt(129, 100);
    }

    public int getBaseline() {
        return properties.getInt(112, 0);
    }

    public int getVerticalOffset() {
        return properties.getInt(130, 0);
    }

    /** The spacing added between letters: the run's character spacing (117). */
    public int getLetterSpacing() {
        return getCharSpacing();
    }

    public boolean getOutline() {
        int effects = properties.getInt(115, 0);
        return effects == 4 || effects == 5;
    }

    public boolean getCaps() {
        return hasFlag(128, false);
    }

    public boolean getHidden() {
        return hasFlag(116, false);
    }

    /** The paragraph's list: 0 none, 1 numbered, 2 bullet (number format 23). */
    public int getListType() {
        ListProperties list = paragraph.getList();
        if (list == null) {
            return 0;
        }
        return list.getFormat() == 23 ? 2 : 1;
    }

    public int getListIndex() {
        return paragraph.listIndent;
    }

    public int getListLevel() {
        return paragraph.listLevel;
    }

    public boolean isBulletItem() {
        return properties.get(124) != null;
    }

    public boolean isNumberedItem() {
        return properties.get(125) != null;
    }

    public boolean hasListStyle() {
        return properties.get(121) != null || properties.get(122) != null;
    }

    public boolean isTabItem() {
        return properties.get(139) != null;
    }

    /** A drawing the run stands for (139) that is not a symbol. */
    public boolean isInlineImage() {
        return properties.get(139) != null && properties.get(126) == null;
    }
}
