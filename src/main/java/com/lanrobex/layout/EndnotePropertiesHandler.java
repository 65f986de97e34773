/*
 * Passes a new EndnoteProperties bean and the sink's addChild callback to the shared schema
 * element handler, under the fixed element name endnotePr.
 */
package com.lanrobex.layout;

/**
 * Builds the endnotePr bean of a section.
 */
public final class EndnotePropertiesHandler extends SchemaElementHandler<EndnoteProperties> {

	public interface EndnotePropertiesSink {
		void addChild(EndnoteProperties child);
	}

	public EndnotePropertiesHandler(EndnotePropertiesSink sink) {
		super("endnotePr", new EndnoteProperties(), sink::addChild);
	}
}
