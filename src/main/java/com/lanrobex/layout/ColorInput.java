package com.lanrobex.layout;

/**
 * A colour element's value as ColorParser passes it on: null when the element gives no colour or
 * says auto.
 */
public class ColorInput {

	protected final ColorValue color;

	public ColorInput(ColorValue color) {
		this.color = color;
	}

	public final boolean isNull() {
		return color == null || color.isAuto();
	}

	public final ColorValue value() {
		return color;
	}
}
