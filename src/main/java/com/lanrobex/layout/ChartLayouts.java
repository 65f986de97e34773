package com.lanrobex.layout;

/**
 * Value scales for an axis: the major unit is 1, 2 or 5 times a power of ten giving about five
 * steps, and a bound not fixed is the data's extreme rounded out to a whole unit (a minimum of
 * positive data is 0).
 */
public final class ChartLayouts {

    private ChartLayouts() {
    }

    public static ChartElement.ChartLayoutResult create(ChartContext context) {
        return scale(autoMin(context), context.dataMax, true, true);
    }

    public static ChartElement.ChartLayoutResult withLowerBound(ChartContext context, double min) {
        return scale(min, Math.max(min, context.dataMax), false, true);
    }

    public static ChartElement.ChartLayoutResult withUpperBound(ChartContext context, double max) {
        return scale(Math.min(autoMin(context), max), max, true, false);
    }

    public static ChartElement.ChartLayoutResult withBounds(ChartContext context, double min, double max) {
        return scale(min, max, false, false);
    }

    private static double autoMin(ChartContext context) {
        return context.dataMin >= 0 ? 0 : context.dataMin;
    }

    private static ChartElement.ChartLayoutResult scale(double min, double max, boolean roundMin,
            boolean roundMax) {
        double range = max - min;
        if (range <= 0) {
            range = Math.abs(max) > 0 ? Math.abs(max) : 1;
        }
        double raw = range / 5;
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / power;
        double unit = (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * power;
        if (roundMin) {
            min = Math.floor(min / unit) * unit;
        }
        if (roundMax) {
            max = Math.ceil(max / unit) * unit;
            if (max <= min) {
                max = min + unit;
            }
        }
        return new ChartElement.ChartLayoutResult(min, max, unit);
    }
}
