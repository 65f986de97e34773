package com.lanrobex.layout;

/**
 * The sdtPr of a structured document tag, with the beans of its parts.
 */
public final class SdtProperties extends SchemaElement {
}
