package com.lanrobex.layout;

/**
 * A DrawingML prstDash element (its val attribute).
 */
public final class PresetLineDash extends SchemaElement {

	public String val;
}
