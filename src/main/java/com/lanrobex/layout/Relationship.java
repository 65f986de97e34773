package com.lanrobex.layout;

/**
 * An element that names a part by relationship id (printerSettings).
 */
public final class Relationship extends SchemaElement {
}
