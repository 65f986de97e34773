package com.lanrobex.layout;

/**
 * A change applied to a theme colour; levels are fractions times 100000.
 */
public abstract class ColorTransform {

    protected final int level;

    protected ColorTransform(int level) {
        this.level = level;
    }

    public abstract int apply(int argb);

    static int channel(int argb, int shift) {
        return (argb >> shift) & 0xff;
    }
}
