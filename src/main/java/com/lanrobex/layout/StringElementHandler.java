package com.lanrobex.layout;

/**
 * Builds the bean of a string-valued element of the given name.
 */
public final class StringElementHandler extends SchemaElementHandler<StringElement> {

	public interface StringElementSink {
		void addChild(StringElement child);
	}

	public StringElementHandler(StringElementSink sink, String name) {
		super(name, new StringElement(), sink::addChild);
	}
}
