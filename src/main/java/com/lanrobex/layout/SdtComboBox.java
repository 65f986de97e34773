package com.lanrobex.layout;

/**
 * The comboBox of a structured document tag, with its list items.
 */
public final class SdtComboBox extends SchemaElement {
}
