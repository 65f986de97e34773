package com.lanrobex.layout;

/** A line width or miter limit as stored (EMUs for widths, thousandths for limits). */
public final class LineWidth {

    public final int value;

    public LineWidth(int value) {
        this.value = value;
    }

    public static LineWidth of(int value) {
        return new LineWidth(value);
    }
}
