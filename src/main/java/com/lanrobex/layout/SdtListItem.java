package com.lanrobex.layout;

/**
 * One listItem of a drop-down list or combo box.
 */
public final class SdtListItem extends SchemaElement {

	public String displayText;
	public String value;
}
