package com.lanrobex.layout;

/**
 * An enumeration or name attribute value (a style id, a vertical alignment, a merge mode); null
 * and empty when the attribute is absent or empty.
 */
public final class EnumValue {

	private final String value;

	public EnumValue(String value) {
		this.value = value;
	}

	public boolean isNull() {
		return value == null || value.length() == 0;
	}

	public boolean isEmpty() {
		return isNull();
	}

	public String value() {
		return value;
	}

	public String getValue() {
		return value;
	}
}
