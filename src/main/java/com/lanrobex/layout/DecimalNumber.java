package com.lanrobex.layout;

/**
 * An element whose val is a number (id, label).
 */
public final class DecimalNumber extends SchemaElement {
}
