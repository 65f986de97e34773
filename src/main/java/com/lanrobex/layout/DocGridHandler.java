package com.lanrobex.layout;

/**
 * Builds the docGrid bean of a section.
 */
public final class DocGridHandler extends SchemaElementHandler<DocGrid> {

	public interface DocGridSink {
		void addChild(DocGrid child);
	}

	public DocGridHandler(DocGridSink sink) {
		super("docGrid", new DocGrid(), sink::addChild);
	}
}
