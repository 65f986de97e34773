package com.lanrobex.layout;

/** What a drawing shows. */
public enum ShapeKind {
    InlineImage
}
