/*
 * Passes a new FootnoteProperties bean and the sink's addChild callback to the shared schema
 * element handler, under the fixed element name footnotePr.
 */
package com.lanrobex.layout;

/**
 * Builds the footnotePr bean of a section.
 */
public final class FootnotePropertiesHandler extends SchemaElementHandler<FootnoteProperties> {

	public interface FootnotePropertiesSink {
		void addChild(FootnoteProperties child);
	}

	public FootnotePropertiesHandler(FootnotePropertiesSink sink) {
		super("footnotePr", new FootnoteProperties(), sink::addChild);
	}
}
