package com.lanrobex.layout;

/**
 * Builds the bean of a VML relationtable element and its rel children, and hands it to the
 * listener when the element ends.
 */
public final class RelationTableElement extends SchemaElementHandler<RelationTableModel> {

	public interface Listener {
		void addContent(RelationTableModel content);
	}

	protected final Listener listener;

	public RelationTableElement(Listener listener) {
		super(-6, "relationtable", new RelationTableModel());
		this.listener = listener;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		listener.addContent(model);
	}
}
