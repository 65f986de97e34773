package com.lanrobex.layout;

/**
 * A run font given by a theme font name: the index of the font the theme resolves it to, and the
 * theme slot (0 to 3 majorEastAsia, majorBidi, majorAscii, majorHAnsi; 4 to 7 the minor ones),
 * which the run writer reads as the IndexedColorValue's index.
 */
public class ThemeFontValue extends IndexedColorValue {

	public ThemeFontValue(int fontIndex, int slot) {
		super(fontIndex, slot);
	}
}
