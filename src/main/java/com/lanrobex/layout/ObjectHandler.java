package com.lanrobex.layout;

/**
 * Reads an embedded object (w:object) like a VML picture, with the shape parser in its
 * embedded-object mode.
 */
public final class ObjectHandler extends DelegatingHandler {

	public ObjectHandler(TextSink sink, StyleSheet context) {
		super("object", new ShapeParser(sink, context, true));
	}
}
