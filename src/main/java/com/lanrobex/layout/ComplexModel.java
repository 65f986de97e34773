package com.lanrobex.layout;

/**
 * A VML complex extension element (its ext attribute).
 */
public final class ComplexModel extends SchemaElement {

	public String ext;
}
