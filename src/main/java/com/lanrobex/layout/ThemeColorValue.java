package com.lanrobex.layout;

/**
 * A colour taken from the document theme: the resolved ARGB colour plus the theme colour name and
 * the tint and shade applied to it (0..255).
 */
public class ThemeColorValue extends ColorValue {

    private final String themeName;
    private final int tint;
    private final int shade;

    public ThemeColorValue(int rgb, String themeName, int tint, int shade) {
        super(rgb);
        this.themeName = themeName;
        this.tint = tint;
        this.shade = shade;
    }

    public final String getThemeName() {
        return themeName;
    }

    public final int getTint() {
        return tint;
    }

    public final int getShade() {
        return shade;
    }
}
