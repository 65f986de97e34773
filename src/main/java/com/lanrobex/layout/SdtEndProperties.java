package com.lanrobex.layout;

/**
 * The sdtEndPr of a structured document tag (its run properties).
 */
public final class SdtEndProperties extends SchemaElement {
}
