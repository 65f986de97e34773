package com.lanrobex.layout;

/**
 * The footnotePr of a section.
 */
public final class FootnoteProperties extends SchemaElement {
}
