package com.lanrobex.layout;

/**
 * Handler of the moveToRangeStart range marker.
 */
public final class MoveToRangeStartHandler extends AttributedHandler {

	public MoveToRangeStartHandler(StyleSheet document) {
		super("moveToRangeStart", document);
	}
}
