package com.lanrobex.layout;

/**
 * The vAlign of a section.
 */
public final class VerticalAlignment extends SchemaElement {
}
