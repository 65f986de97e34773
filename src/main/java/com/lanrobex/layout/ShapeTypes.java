package com.lanrobex.layout;

/** What a drawing is as a whole. */
public enum ShapeTypes {
    DocShape
}
