package com.lanrobex.layout;

/** A colour read from a shape property, as opaque ARGB. */
public final class OColor {

    public final int rgb;

    public OColor(int rgb) {
        this.rgb = rgb;
    }
}
