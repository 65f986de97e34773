package com.lanrobex.layout;

/**
 * Handler of the moveToRangeEnd range marker.
 */
public final class MoveToRangeEndHandler extends AttributedHandler {

	public MoveToRangeEndHandler(StyleSheet document) {
		super("moveToRangeEnd", document);
	}
}
