/*
 * Holds a VML diagram's attribute values as public fields and its relation table behind a setter
 * and getter. No constructor sets anything, so each field stays null until something assigns it.
 */
package com.lanrobex.layout;

import java.math.BigInteger;

/**
 * A VML diagram element: its attributes and its relation table.
 */
public final class DiagramModel extends SchemaElement {

	public String autoFormat;
	public String autoLayout;
	public String constrainBounds;
	public BigInteger baseTextScale;
	public BigInteger fontSize;
	public BigInteger scaleX;
	public BigInteger scaleY;
	public BigInteger style;
	public String ext;
	public String reverse;
	protected RelationTableModel relationTable;

	public void setRelationTable(RelationTableModel relationTable) {
		this.relationTable = relationTable;
	}

	public RelationTableModel getRelationTable() {
		return relationTable;
	}
}
