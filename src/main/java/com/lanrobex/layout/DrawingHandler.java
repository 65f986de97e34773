package com.lanrobex.layout;

/**
 * Consumes a DrawingML drawing (the library reads VML pictures only); it writes nothing.
 */
public final class DrawingHandler extends ElementHandler {

	public DrawingHandler(TextSink sink) {
		super("drawing");
	}
}
