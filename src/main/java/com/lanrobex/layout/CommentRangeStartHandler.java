package com.lanrobex.layout;

/**
 * Handler of the commentRangeStart range marker.
 */
public final class CommentRangeStartHandler extends AttributedHandler {

	public CommentRangeStartHandler(StyleSheet document) {
		super("commentRangeStart", document);
	}
}
