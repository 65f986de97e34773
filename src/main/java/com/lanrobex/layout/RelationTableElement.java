package com.lanrobex.layout;

/**
 * Builds the bean of a VML relationtable element and its rel children, and hands it to the
 * listener when the element ends.
 */
public final class RelationTableElement extends SchemaElementHandler<RelationTableModel> {

	public interface Listener {
		void addContent(RelationTableModel content);
	}

	public RelationTableElement(Listener listener) {
		super(-6, "relationtable", new RelationTableModel(), listener::addContent);
	}
}
