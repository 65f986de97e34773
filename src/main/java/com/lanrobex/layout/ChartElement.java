package com.lanrobex.layout;

/**
 * A part of a chart that lays itself out over the chart's data.
 */
public interface ChartElement {

    /** The value scale of an element: its minimum, maximum and major unit. */
    final class ChartLayoutResult {
        public final double min;
        public final double max;
        public final double majorUnit;

        public ChartLayoutResult(double min, double max, double majorUnit) {
            this.min = min;
            this.max = max;
            this.majorUnit = majorUnit;
        }
    }

    ChartLayoutResult createLayout(ChartContext context);
}
