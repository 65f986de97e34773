package com.lanrobex.layout;

/**
 * ThemeFontValue under the name RunProperties2 uses.
 */
public final class ThemeFontRef extends ThemeFontValue {

	public ThemeFontRef(int fontIndex, int slot) {
		super(fontIndex, slot);
	}
}
