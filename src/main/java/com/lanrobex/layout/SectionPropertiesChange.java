package com.lanrobex.layout;

/**
 * A sectPrChange bean: revision id, author and date, and the earlier sectPr as its child.
 */
public final class SectionPropertiesChange extends SchemaElement {

	public String id;
	public String author;
	public String date;
}
