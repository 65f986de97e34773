package com.lanrobex.layout;

/** The extension list of a drawing; a drawing from a binary shape has an empty one. */
public final class ShapeExtension {

    public final java.util.List<Object> items = new java.util.ArrayList<Object>();

    private ShapeExtension() {
    }

    public static ShapeExtension create() {
        return new ShapeExtension();
    }
}
