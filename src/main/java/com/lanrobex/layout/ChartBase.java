package com.lanrobex.layout;

/**
 * A chart element of a given size in the chart, placed by its layout builder.
 */
public abstract class ChartBase implements ChartElement {

    protected final int width;
    protected final int height;
    protected final ChartLayout.ChartLayoutBuilder layoutBuilder;

    protected ChartBase(int width, int height, ChartLayout.ChartLayoutBuilder layoutBuilder) {
        this.width = width;
        this.height = height;
        this.layoutBuilder = layoutBuilder;
    }
}
