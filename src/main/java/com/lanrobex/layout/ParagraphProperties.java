package com.lanrobex.layout;

/**
 * A paragraph as layout uses it, filled by DocumentReader.createParagraph. Lengths are twips.
 * listIndent holds the paragraph's list index and tabPositions the start value of each list level.
 */
public final class ParagraphProperties extends TextRange {

    public enum Alignment {
        LEFT, CENTER, RIGHT, BOTH, DISTRIBUTE
    }

    public enum LineSpacingType {
        MULTIPLIER, FIXED
    }

    public Alignment alignment = Alignment.LEFT;
    public ValueBase tabStops;
    public int spacingBefore;
    public int spacingAfter;
    public int lineSpacing = 240;
    public LineSpacingType lineSpacingMode = LineSpacingType.MULTIPLIER;
    public int indentLeft;
    public int indentFirst;
    public int listLevel = -1;
    public int listIndent = -1;
    public int[] tabPositions;
    public CharInfo bulletStyle;

    public final ParagraphBox box = new ParagraphBox(this);

    ParagraphProperties(int start, int end) {
        super(start, end, 0);
    }

    public boolean hasList() {
        return listLevel >= 0;
    }

    public boolean isListItem() {
        return hasList() && tabPositions != null;
    }

    public int getListId() {
        return listIndent;
    }

    public int getListLevel() {
        return listLevel;
    }

    public int[] getListCounters() {
        return tabPositions;
    }

    public CharInfo getListRunProperties() {
        return bulletStyle;
    }

    /** Where lines start: the left indent, less a hanging indent. */
    public int getLeftIndent() {
        return indentLeft + Math.min(0, indentFirst);
    }

    /** Lines have no right indent of their own here: createParagraph reads none. */
    public int getRightIndent() {
        return 0;
    }

    /** The first line's indent from getLeftIndent(). */
    public int getFirstLineIndent() {
        return Math.max(0, indentFirst);
    }

    /** The other lines' indent from getLeftIndent() (a hanging indent). */
    public int getIndent() {
        return Math.max(0, -indentFirst);
    }

    public int getSpaceBefore() {
        return spacingBefore;
    }
}
