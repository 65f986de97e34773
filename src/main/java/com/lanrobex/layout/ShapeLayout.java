package com.lanrobex.layout;

/** How a drawing sits in the text. */
public enum ShapeLayout {
    Inline
}
