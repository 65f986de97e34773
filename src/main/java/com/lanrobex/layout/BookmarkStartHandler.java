package com.lanrobex.layout;

/**
 * Handler of the bookmarkStart range marker.
 */
public final class BookmarkStartHandler extends AttributedHandler {

	public BookmarkStartHandler(StyleSheet document) {
		super("bookmarkStart", document);
	}
}
