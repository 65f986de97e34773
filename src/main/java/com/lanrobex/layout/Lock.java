package com.lanrobex.layout;

/**
 * The lock setting of a structured document tag.
 */
public final class Lock extends SchemaElement {
}
