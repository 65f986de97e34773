package com.lanrobex.layout;

/**
 * Consumes the comment mark inside a comment's text; it writes nothing.
 */
public final class AnnotationRefHandler extends ElementHandler {

	public AnnotationRefHandler(TextSink sink) {
		super("annotationRef");
	}
}
