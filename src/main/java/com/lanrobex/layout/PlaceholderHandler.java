package com.lanrobex.layout;

/**
 * Builds the placeholder bean of a structured document tag.
 */
public final class PlaceholderHandler extends SchemaElementHandler<Placeholder> {

	public interface PlaceholderSink {
		void addChild(Placeholder child);
	}

	public PlaceholderHandler(PlaceholderSink sink) {
		super("placeholder", new Placeholder(), sink::addChild);
	}
}
