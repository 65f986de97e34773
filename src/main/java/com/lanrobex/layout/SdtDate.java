package com.lanrobex.layout;

/**
 * The date setting of a structured document tag.
 */
public final class SdtDate extends SchemaElement {
}
