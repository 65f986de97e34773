package com.lanrobex.layout;

/**
 * A line or text colour with its style index; the fill may be null (no colour of its own).
 */
public final class ColorLine {

    public final int styleIndex;
    public final ColorFill fill;

    private ColorLine(int styleIndex, ColorFill fill) {
        this.styleIndex = styleIndex;
        this.fill = fill;
    }

    public static ColorLine of(int styleIndex, ColorFill fill) {
        return new ColorLine(styleIndex, fill);
    }
}
