package com.lanrobex.layout;

/**
 * An on/off attribute value as OOXML writes it: true, false, 1, 0, on or off. An absent value
 * counts as on (an element such as &lt;w:b/&gt; switches its property on), and isNull/isEmpty tell
 * that it was absent; any other text is a parse error.
 */
public final class BooleanValue {

	private Boolean value;

	public void parse(String text) throws ParseException2 {
		value = text == null ? null : Boolean.valueOf(parseBoolean(text));
	}

	public static boolean parseBoolean(String text) throws ParseException2 {
		if ("true".equals(text) || "1".equals(text) || "on".equals(text)) {
			return true;
		}
		if ("false".equals(text) || "0".equals(text) || "off".equals(text)) {
			return false;
		}
		throw new ParseException2();
	}

	public boolean isNull() {
		return value == null;
	}

	public boolean isEmpty() {
		return isNull();
	}

	public boolean value() {
		return value == null || value.booleanValue();
	}

	public Boolean getValue() {
		return Boolean.valueOf(value());
	}
}
