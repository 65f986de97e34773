package com.lanrobex.layout;

/**
 * Handler of the bookmarkEnd range marker.
 */
public final class BookmarkEndHandler extends AttributedHandler {

	public BookmarkEndHandler(StyleSheet document) {
		super("bookmarkEnd", document);
	}
}
