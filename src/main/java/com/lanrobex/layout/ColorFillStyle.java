package com.lanrobex.layout;

/**
 * A fill with its style index (the theme's fill style list entry).
 */
public final class ColorFillStyle {

    public final int styleIndex;
    public final ColorFill fill;

    private ColorFillStyle(int styleIndex, ColorFill fill) {
        this.styleIndex = styleIndex;
        this.fill = fill;
    }

    public static ColorFillStyle of(int styleIndex, ColorFill fill) {
        return new ColorFillStyle(styleIndex, fill);
    }
}
