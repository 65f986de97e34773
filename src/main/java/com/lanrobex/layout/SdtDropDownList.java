package com.lanrobex.layout;

/**
 * The dropDownList of a structured document tag, with its list items.
 */
public final class SdtDropDownList extends SchemaElement {

	public String lastValue;
}
