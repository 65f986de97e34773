package com.lanrobex.layout;

/**
 * The textDirection of a section.
 */
public final class TextDirection extends SchemaElement {
}
