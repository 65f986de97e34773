package com.lanrobex.layout;

/**
 * The endnotePr of a section.
 */
public final class EndnoteProperties extends SchemaElement {
}
