package com.lanrobex.layout;

/**
 * The kinds of property runs a text store keeps over its text.
 */
public enum PropertyType {
    characterProperties,
    paragraphProperties,
    tableProperties,
    tableRowProperties,
    cellProperties
}
