package com.lanrobex.layout;

/**
 * How an axis shows its tick labels.
 */
public final class LabelStyle {

    public final boolean visible;
    public final int rotation;

    public LabelStyle(boolean visible, int rotation) {
        this.visible = visible;
        this.rotation = rotation;
    }
}
