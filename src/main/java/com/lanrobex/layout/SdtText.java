package com.lanrobex.layout;

/**
 * The text setting of a structured document tag (multiLine as written).
 */
public final class SdtText extends SchemaElement {

	public String multiLine;
}
