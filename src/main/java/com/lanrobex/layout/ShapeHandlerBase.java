package com.lanrobex.layout;

/**
 * The base of the VML picture handlers.
 */
public abstract class ShapeHandlerBase extends ElementHandler {

    protected ShapeHandlerBase(String name) {
        super(name);
    }
}
