package com.lanrobex.layout;

/**
 * The colours of a chart title: its text and its box.
 */
public final class TitleStyle {

    public final ColorLine text;
    public final ColorFillStyle fill;

    public TitleStyle(ColorLine text, ColorFillStyle fill) {
        this.text = text;
        this.fill = fill;
    }
}
