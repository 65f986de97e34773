package com.lanrobex.layout;

/**
 * Lightens a colour: each channel keeps level/100000 of its value and the rest goes to white.
 */
public final class TintTransform extends ColorTransform {

    public TintTransform(int level) {
        super(level);
    }

    @Override
    public int apply(int argb) {
        int r = 255 - (255 - channel(argb, 16)) * level / 100000;
        int g = 255 - (255 - channel(argb, 8)) * level / 100000;
        int b = 255 - (255 - channel(argb, 0)) * level / 100000;
        return (argb & 0xff000000) | (r << 16) | (g << 8) | b;
    }
}
