package com.lanrobex.layout;

/**
 * The data a chart element is laid out over: the smallest and largest value of its series.
 */
public final class ChartContext {

    public final double dataMin;
    public final double dataMax;

    public ChartContext(double dataMin, double dataMax) {
        this.dataMin = dataMin;
        this.dataMax = dataMax;
    }
}
