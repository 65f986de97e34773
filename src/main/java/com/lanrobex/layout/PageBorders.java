package com.lanrobex.layout;

/**
 * The pgBorders of a section.
 */
public final class PageBorders extends SchemaElement {
}
