package com.lanrobex.layout;

/**
 * The text format of a chart title: size in hundredths of a point and weight.
 */
public final class TitleFormat {

    public final int size;
    public final boolean bold;

    public TitleFormat(int size, boolean bold) {
        this.size = size;
        this.bold = bold;
    }
}
