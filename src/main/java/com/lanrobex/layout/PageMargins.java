package com.lanrobex.layout;

/**
 * The pgMar of a section.
 */
public final class PageMargins extends SchemaElement {
}
