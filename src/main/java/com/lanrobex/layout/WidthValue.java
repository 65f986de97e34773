/*
 * A width or length as a unit type from 0 to 5 plus a long value, with no setters after
 * construction. of returns the shared AUTO for unit 5 and the shared PROMILS for a zero promil
 * value, and copy and clone go through of, so copying either one yields the same object. convertTo
 * changes values among twips, EMUs and points, sameAs compares unit and value, and toString adds a
 * centimetre figure for twips and EMUs.
 */
package com.lanrobex.layout;

import junit.framework.Assert;

public final class WidthValue extends ValueBase {
	
	@Override
	public final Object clone() throws CloneNotSupportedException {
		WidthValue result;
		result = copy();
		return result;
	}

	public static WidthValue of(int unit, long value) {
		WidthValue result;
		// Any value given with unit 5 is dropped: of(5, 300) returns AUTO, whose value is 0.
		if (unit == 5) {
			result = WidthValue.AUTO;
		} else if (unit == 1 && value == 0) {
			result = WidthValue.PROMILS;
		} else {
			result = new WidthValue(unit, value);
		}
		return result;
	}

	// Unit types: 0 nil, 1 promils, 2 twips (1/20 point), 3 EMUs, 4 points, 5 auto.

	public static final WidthValue AUTO = new WidthValue(5, 0);

	public static final WidthValue PROMILS = new WidthValue(1, 0);
	
	public static final WidthValue NIL = new WidthValue(0, 0);

	public static final WidthValue EMUS = new WidthValue(3, 0);
	
	private int unitType;
	private long value;

	public WidthValue(int value_type, long value) {
		Assert.assertTrue(value_type >= 0);
		Assert.assertTrue(value_type <= 5);
		this.unitType = value_type;
		this.value = value;
	}

	public final int getUnitType() {
		return unitType;
	}
	
	public final long getValue() {
		return value;
	}


	/**
	 * Pairs not covered below, including any target other than 2, 3 or 4, return the value
	 * unchanged. Examples: 25400 EMUs give 40 twips, 20 twips give 12700 EMUs, 12700 EMUs give 100
	 * points, and a type-4 value of 500 gives 100 twips.
	 */
	public final double convertTo(int unitType) {
		double result;
		if (this.unitType == unitType) {
			result = this.value;
		} else {
			result = this.value;
			if (2 == unitType) {
				switch (this.unitType) {
				case 3:
					result = (double) this.value / 12700 * 20;
					break;
				case 4:
					result = (double) this.value * 20 / 100;
					break;
				}
			} else if (3 == unitType) {
				switch (this.unitType) {
				case 2:
					result = (double) this.value * 127 * 100 / 20;
					break;
				case 4:
					result = this.value * 127;
					break;
				}
			} else if (4 == unitType) {
				switch (this.unitType) {
				case 2:
					result = (double) this.value / 20.0;
					break;
				case 3:
					result = (double) this.value / 127.0;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public final boolean sameAs(ValueBase other) {
		boolean result = false;
		if (other instanceof WidthValue) {
			WidthValue width = (WidthValue) other;
			if (this.unitType == width.unitType && this.value == width.value) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public final String toString() {
		String result;
		switch (unitType) {
		case 0:
			result = "Width: NIL value " + value;
			break;
		case 1:
			result = "Width: PROMILS value " + value;
			break;
		case 2:
			// 20 twips give 20 * 127 * 100 / 20 / 360000, about 0.0353 cm.
			result = "Width: TWIPS value " + value + " CM: "
					+ value * 127.0 * 100.0 / 20.0 / 360000.0;
			break;
		case 3:
			result = "Width: EMUS value " + value + "CM: "
					+ (double) value / 360000;
			break;
		case 4:
			result = "Width: POINT value " + value;
			break;
		case 5:
			result = "Width: AUTO value " + value;
			break;
		default:
			throw new IllegalStateException("Illegal value type " + unitType);
		}
		return result;
	}

	public final WidthValue copy() throws CloneNotSupportedException {
		return WidthValue.of(unitType, value);
	}
}
