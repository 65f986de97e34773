package com.lanrobex.layout;

/**
 * The run properties of a character run as layout uses them, over [start, end). Sizes are
 * half-points, colours ARGB.
 */
public final class CharInfo {

    public int start;
    public int end;
    public String fontFamily;
    public int fontSize = 20;
    public int color = 0xff000000;
    public boolean bold;
    public boolean italic;
    public int underline;
    public int strike;
    public int charSpacing;
    public int scale = 100;
    public int baseline;
    public int verticalOffset;
    public int letterSpacing;
    public boolean outline;
    public boolean hasStrike;
    public boolean hasDoubleStrike;
    public boolean caps;
    public boolean hidden;
    public boolean numberedList;
    public boolean bulletList;
    public int listIndex = -1;
    public int listLevel;

    /** Set for a symbol run: what it shows (null: nothing). */
    public String marker;
    public boolean imageMarker;
    public boolean shapeMarker;
    public boolean spaceMarker;
    public boolean otherMarker;
    public boolean bulletItem;
    public boolean numberedItem;
    public boolean listStyled;
    public int listChar = -1;
    public int listCharCode = -1;
    public int listFont = -1;
    public boolean tabItem;
    public int tabPosition = -1;

    public int start() {
        return start;
    }

    public int end() {
        return end;
    }

    public int getEnd() {
        return end;
    }

    public boolean hasList() {
        return numberedList || bulletList;
    }

    /**
     * Whether the run ends its line: the column break symbol and the other break symbols (page
     * break, line break, new line).
     */
    public boolean forcesBreak() {
        return imageMarker || otherMarker;
    }

    /** Sets the style's paint to this run's font, size and colour. */
    public void applyTo(DocumentReader reader, RenderStyle style) {
        style.apply(this);
    }
}
