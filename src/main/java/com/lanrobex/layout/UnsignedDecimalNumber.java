package com.lanrobex.layout;

/**
 * An element whose val is an unsigned number (tabIndex).
 */
public final class UnsignedDecimalNumber extends SchemaElement {
}
