/*
 * Holds table-level layout settings in a PropertyMap, with DEFAULT supplying an auto width, zero
 * promil widths, six identical borders with auto color, auto colors and zero spacing. The column
 * width list lives in a separate field outside the map. Readers turn stored values into plain ints
 * and colors, falling back to a fixed value when a key is missing or auto.
 */
package com.lanrobex.layout;

import android.graphics.Color;
import android.graphics.Rect;

import java.util.List;

public class TableProperties extends PropertyMap {

	public static final TableProperties DEFAULT;
	static {
		ClassRegistry.register(TableProperties.class);
		DEFAULT = new TableProperties();
		DEFAULT.put(1000, WidthValue.AUTO);
		DEFAULT.put(1013, IntValue.of(0));
		DEFAULT.put(1002, WidthValue.PROMILS);
		DEFAULT.put(1001, WidthValue.PROMILS);
		DEFAULT.put(1003, WidthValue.PROMILS);
		DEFAULT.put(1004, WidthValue.PROMILS);
		DEFAULT.put(1005, WidthValue.PROMILS);
		DEFAULT.put(1006, WidthValue.PROMILS);

		DEFAULT.put(1007, BorderSpec.of(1, 2, ColorValue.AUTO));
		DEFAULT.put(1008, BorderSpec.of(1, 2, ColorValue.AUTO));
		DEFAULT.put(1009, BorderSpec.of(1, 2, ColorValue.AUTO));
		DEFAULT.put(1010, BorderSpec.of(1, 2, ColorValue.AUTO));
		DEFAULT.put(1011, BorderSpec.of(1, 2, ColorValue.AUTO));
		DEFAULT.put(1012, BorderSpec.of(1, 2, ColorValue.AUTO));

		DEFAULT.put(1014, ColorValue.AUTO);
		DEFAULT.put(1015, ColorValue.AUTO);

		DEFAULT.put(1016, IntValue.of(0));
		DEFAULT.put(1017, BoolFlag.FALSE);
	}

	/**
	 * Stores the caller's list reference; null means no columns, as hasColumns reports.
	 */
	private List<Integer> columns;
	
	public final boolean hasColumns() {
		return columns != null;
	}
	
	public final void setColumns(List<Integer> columns) {
		this.columns = columns;
	}
	
	public final List<Integer> getColumns() {
		return this.columns;
	}

	/**
	 * Returns key 1016 as stored, or -1 when absent; DEFAULT holds 0.
	 */
	public final int getSpacing(int unit) {
		return getInt(1016, -1);
	}

	/**
	 * Missing or auto resolves to black here, while getHighlightColor resolves the same cases to
	 * transparent.
	 */
	public final int getBackgroundColor() {
		ColorValue color = (ColorValue) get(1014);
		if (color == null || color.isAuto()) {
			color = ColorValue.of(Color.BLACK);
		}
		return color.getRgb();
	}

	public final int getHighlightColor() {
		ColorValue color = (ColorValue) get(1015);
		if (color == null || color.isAuto()) {
			color = ColorValue.of(Color.TRANSPARENT);
		}
		return color.getRgb();
	}

	/**
	 * Rect.set takes left, top, right, bottom, so keys 1005, 1003, 1006 and 1004 land in that
	 * order, each -1 if absent.
	 */
	public final void fillInsets(Rect insets, int unit) {
		insets.set(readInt(1005, -1),
				readInt(1003, -1),
				readInt(1006, -1),
				readInt(1004, -1));
	}

	/**
	 * Returns the raw stored number whatever its unit type, truncated to int; the 108-twip entry
	 * from NormalTableStyle reads as 108.
	 */
	private int readInt(int key, int fallback) {
		WidthValue width = (WidthValue) get(key);
		int result = fallback;
		if (width != null) {
			result = (int) width.getValue();
		}
		return result;
	}
	
	/**
	 * Same key order as CellProperties.getCellBorders, so the two arrays line up index by index.
	 */
	public final TableCell.CellBorder[] getBorders() {
		return new TableCell.CellBorder[] { readBorder(1009),
				readBorder(1007),
				readBorder(1010),
				readBorder(1008),
				readBorder(1011),
				readBorder(1012) };
	}

	private TableCell.CellBorder readBorder(int key) {
		BorderSpec borderSpec = (BorderSpec) get(key);
		TableCell.CellBorder result;
		if (borderSpec == null || borderSpec == BorderSpec.UNSET) {
			result = TableCell.CellBorder.unset;
		} else if (borderSpec == BorderSpec.NONE) {
			result = TableCell.CellBorder.none;
		} else {
			int style = borderSpec.getStyle();
			ColorValue colorValue = borderSpec.getColor();
			if (colorValue.isAuto()) {
				colorValue = ColorValue.of(Color.BLACK);
			}
			result = new TableCell.CellBorder(style, colorValue.getRgb());
		}
		return result;
	}

}
