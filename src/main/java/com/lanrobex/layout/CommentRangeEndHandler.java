package com.lanrobex.layout;

/**
 * Handler of the commentRangeEnd range marker.
 */
public final class CommentRangeEndHandler extends AttributedHandler {

	public CommentRangeEndHandler(StyleSheet document) {
		super("commentRangeEnd", document);
	}
}
