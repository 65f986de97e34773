package com.lanrobex.layout;

/**
 * A whole-number attribute value (twips, half-points, eighths of a point, fiftieths of a percent,
 * indices), a decimal integer with an optional sign; any other text is a parse error.
 */
public final class IntValue2 {

	private int value;

	public IntValue2() {
	}

	public IntValue2(String text) throws ParseException2 {
		parse(text);
	}

	public void parse(String text) throws ParseException2 {
		try {
			value = Integer.parseInt(text.startsWith("+") ? text.substring(1) : text);
		} catch (NumberFormatException e) {
			throw new ParseException2();
		}
	}

	public int value() {
		return value;
	}

	public Integer getValue() {
		return Integer.valueOf(value);
	}
}
