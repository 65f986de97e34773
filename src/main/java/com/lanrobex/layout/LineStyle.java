package com.lanrobex.layout;

/** The compound type of a line. */
public enum LineStyle {
    SINGLE_LINE, DOUBLE_LINES, THICK_THIN_LINES, THIN_THICK_LINES, THIN_THICK_THIN_LINES
}
