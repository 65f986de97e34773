package com.lanrobex.layout;

/**
 * The pgSz of a section.
 */
public final class PageSize extends SchemaElement {
}
