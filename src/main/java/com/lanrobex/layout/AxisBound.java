package com.lanrobex.layout;

/**
 * A fixed minimum or maximum of a value axis.
 */
public final class AxisBound {

    private final double value;

    public AxisBound(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
