package com.lanrobex.layout;

/**
 * Handler of the moveFromRangeStart range marker.
 */
public final class MoveFromRangeStartHandler extends AttributedHandler {

	public MoveFromRangeStartHandler(StyleSheet document) {
		super("moveFromRangeStart", document);
	}
}
