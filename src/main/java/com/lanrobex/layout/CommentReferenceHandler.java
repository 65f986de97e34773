package com.lanrobex.layout;

/**
 * Consumes a comment reference (comments have no store in the import context); it writes nothing.
 */
public final class CommentReferenceHandler extends ElementHandler {

	public CommentReferenceHandler(TextSink sink) {
		super("commentReference");
	}
}
