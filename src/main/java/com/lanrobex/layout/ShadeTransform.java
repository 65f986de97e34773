package com.lanrobex.layout;

/**
 * Darkens a colour: each channel is kept at level/100000 of its value (100000 keeps it).
 */
public final class ShadeTransform extends ColorTransform {

    public ShadeTransform(int level) {
        super(level);
    }

    @Override
    public int apply(int argb) {
        int r = channel(argb, 16) * level / 100000;
        int g = channel(argb, 8) * level / 100000;
        int b = channel(argb, 0) * level / 100000;
        return (argb & 0xff000000) | (r << 16) | (g << 8) | b;
    }
}
