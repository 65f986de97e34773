package com.lanrobex.layout;

/** An opaque or translucent ARGB colour of a drawing. */
public final class Color2 {

    public static final Color2 BLACK = new Color2(0xff000000);
    public static final Color2 WHITE = new Color2(0xffffffff);

    public final int argb;

    private Color2(int argb) {
        this.argb = argb;
    }

    public static Color2 of(int argb) {
        return new Color2(argb);
    }
}
