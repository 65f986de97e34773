package com.lanrobex.layout;

/**
 * Builds the textDirection bean of a section.
 */
public final class TextDirectionHandler extends SchemaElementHandler<TextDirection> {

	public interface TextDirectionSink {
		void addChild(TextDirection child);
	}

	public TextDirectionHandler(TextDirectionSink sink) {
		super("textDirection", new TextDirection(), sink::addChild);
	}
}
