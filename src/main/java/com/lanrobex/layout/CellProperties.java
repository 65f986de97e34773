/*
 * Holds per-cell layout settings in a PropertyMap keyed by integers, with the shared INSTANCE
 * carrying the defaults. getCellSpacing chooses between two stored integers, getCellBorders turns
 * six border keys into TableCell.CellBorder values through readBorder, and setCellBorders writes a
 * supplied border only into slots that readBorder reports as unset.
 */
package com.lanrobex.layout;

import android.graphics.Color;

public class CellProperties extends PropertyMap  {

	public static int SPACING_KEY = 0;
	public static int WIDTH_KEY = 0;
	public static int FLAG_KEY = 0;
	public static int MODE = 1;
	
	public static final CellProperties INSTANCE;
	
	public static int TOP_KEY = 0;
	public static int BOTTOM_KEY = 0;

	/**
	 * Static initializers run in source order, so this block must stay above the one that fills
	 * INSTANCE; otherwise TOP_KEY and the other keys would still be 0 when used there.
	 */
	static 
	{
		TOP_KEY= (0x400 + 80);
		BOTTOM_KEY= (0x400 + 81);
		WIDTH_KEY= (0x400 + 83);
		SPACING_KEY= (0x400+84);
		FLAG_KEY = (0x400 + 85);
	}
	
	static {
		ClassRegistry.register(CellProperties.class);
		INSTANCE = new CellProperties();
		INSTANCE.put(1100, BoolFlag.TRUE);
		INSTANCE.put(1102, IntValue.DEFAULT_CELL_SPACING);
		INSTANCE.put(1103, IntValue.of(0));

		INSTANCE.put(TOP_KEY, BoolFlag.FALSE);
		INSTANCE.put(BOTTOM_KEY, BoolFlag.FALSE);
		INSTANCE.put(CellProperties.WIDTH_KEY, WidthValue.PROMILS);
		INSTANCE.put(CellProperties.SPACING_KEY, IntValue.of(0));
		INSTANCE.put(CellProperties.FLAG_KEY, BoolFlag.FALSE);
	}
	
	/**
	 * A present key 1103 holding 0 forces a spacing of 0; otherwise key 1102 is returned, or 0 if
	 * absent. INSTANCE stores 0 under 1103, so it reports 0 even though 1102 holds
	 * DEFAULT_CELL_SPACING.
	 */
	public final int getCellSpacing() {
		if (get(1103)!=null)
			if (getInt(1103,0)==0)
				return 0;
		return getInt(1102,0);
	}
	
	public final TableCell.CellBorder[] getCellBorders() {
		return new TableCell.CellBorder[] { readBorder(1009),
				readBorder(1007),
				readBorder(1010),
				readBorder(1008),
				readBorder(1011),
				readBorder(1012) };
	}

	/**
	 * Null and UNSET both map to the shared unset border, so callers can compare by identity; a
	 * set border whose color is missing or auto is drawn black.
	 */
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
			if (colorValue == null || colorValue.isAuto()) {
				colorValue = ColorValue.of(Color.BLACK);
			}
			result = new TableCell.CellBorder(style, colorValue.getRgb());
		}
		return result;
	}
	
	/**
	 * Uses the same key order as getCellBorders, so borders[i] pairs with element i there; borders
	 * needs an entry for each unset slot, and slots already holding a value, including NONE, are
	 * left as they are.
	 */
	public final void setCellBorders(TableCell.CellBorder[] borders) {
		if (readBorder(1009) == TableCell.CellBorder.unset) {
			put(1009,
					borders[0].toProperties());
		}
		if (readBorder(1007) == TableCell.CellBorder.unset) {
			put(1007, borders[1].toProperties());
		}
		if (readBorder(1010) == TableCell.CellBorder.unset) {
			put(1010, borders[2].toProperties());
		}
		if (readBorder(1008) == TableCell.CellBorder.unset) {
			put(1008,
					borders[3].toProperties());
		}
		if (readBorder(1011) == TableCell.CellBorder.unset) {
			put(1011, 
					borders[4].toProperties());
		}
		if (readBorder(1012) == TableCell.CellBorder.unset) {
			put(1012, 
					borders[5].toProperties());
		}
	}
	
}
