package com.lanrobex.layout;

/**
 * A headerReference or footerReference of a section (type and relationship id).
 */
public final class HeaderFooterReference extends SchemaElement {
}
