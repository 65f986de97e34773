package com.lanrobex.layout;

/**
 * The paperSrc of a section.
 */
public final class PaperSource extends SchemaElement {
}
