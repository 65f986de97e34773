/*
 * Builds the hidden default table style named "Normal Table" with priority 99, sets flag 1207, and
 * attaches a TableStyleEntry whose table properties hold five widths in twips.
 */
package com.lanrobex.layout;

public final class NormalTableStyle extends CharacterStyle {
	
	public NormalTableStyle() {
		super();
		name = "Normal Table";
		isDefault = true;
		setHidden(true);
		setPriority(99);

		put(1207, BoolFlag.TRUE);
		TableStyleEntry tableStyleEntry = new TableStyleEntry();
		TableProperties properties = new TableProperties();
		// Widths below use unit type 2 (twips).
		properties
				.put(1002,
						new WidthValue(2, 0));
		properties.put(1003, new WidthValue(
				2, 0));
		// At 20 twips per point, 108 twips is 5.4 points; the other three widths are zero.
		properties.put(1005, new WidthValue(
				2, 108));
		properties.put(1004, new WidthValue(
				2, 0));
		properties.put(1006, new WidthValue(
				2, 108));
		tableStyleEntry.tableProperties = properties;
		tableEntry = tableStyleEntry;
	}
	
}
