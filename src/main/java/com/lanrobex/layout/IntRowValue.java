package com.lanrobex.layout;

/**
 * The conditional formatting flags of a table row (row property 1101).
 */
public final class IntRowValue extends IntValue {

	private IntRowValue(int value) {
		super(value);
	}

	public static IntRowValue of(int value) {
		return new IntRowValue(value);
	}
}
