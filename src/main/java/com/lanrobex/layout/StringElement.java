package com.lanrobex.layout;

/**
 * An element whose val is a string (alias, tag, docPartGallery…).
 */
public final class StringElement extends SchemaElement {
}
