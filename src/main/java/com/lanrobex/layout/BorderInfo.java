package com.lanrobex.layout;

/** A picture border: its type code and width in eighths of a point. */
public final class BorderInfo {

    public final short style;
    public final int width;

    BorderInfo(short style, int width) {
        this.style = style;
        this.width = width;
    }
}
