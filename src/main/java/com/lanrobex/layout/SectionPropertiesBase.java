package com.lanrobex.layout;

/**
 * A sectPr bean: its revision ids and, as children, the beans of its parts.
 */
public class SectionPropertiesBase extends SchemaElement {

	public String rsidRPr;
	public String rsidDel;
	public String rsidR;
	public String rsidSect;
}
