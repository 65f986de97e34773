package com.lanrobex.layout;

/**
 * A VML relationtable (its rel children).
 */
public final class RelationTableModel extends SchemaElement {
}
