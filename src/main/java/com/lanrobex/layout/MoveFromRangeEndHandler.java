package com.lanrobex.layout;

/**
 * Handler of the moveFromRangeEnd range marker.
 */
public final class MoveFromRangeEndHandler extends AttributedHandler {

	public MoveFromRangeEndHandler(StyleSheet document) {
		super("moveFromRangeEnd", document);
	}
}
