package com.lanrobex.layout;

/**
 * Builds the bean of a content-less marker element of the given name.
 */
public final class EmptyElementHandler extends SchemaElementHandler<EmptyElement> {

	public interface EmptyElementSink {
		void addChild(EmptyElement child);
	}

	public EmptyElementHandler(EmptyElementSink sink, String name) {
		super(name, new EmptyElement(), sink::addChild);
	}
}
