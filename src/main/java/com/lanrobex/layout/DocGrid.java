package com.lanrobex.layout;

/**
 * The docGrid of a section.
 */
public final class DocGrid extends SchemaElement {
}
