package com.lanrobex.layout;

/**
 * A VML clippath element (its v attribute).
 */
public final class ClipPathModel extends SchemaElement {

	public String value;
}
