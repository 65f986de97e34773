package com.lanrobex.layout;

/**
 * The XML data binding of a structured document tag.
 */
public final class DataBinding extends SchemaElement {
}
