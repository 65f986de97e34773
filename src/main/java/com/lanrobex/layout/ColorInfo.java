package com.lanrobex.layout;

/**
 * ColorInput under the other names the files use: isAuto and color.
 */
public final class ColorInfo extends ColorInput {

	public ColorInfo(ColorValue color) {
		super(color);
	}

	public boolean isAuto() {
		return isNull();
	}

	public ColorValue color() {
		return value();
	}
}
