package com.lanrobex.layout;

/**
 * One column of a section: width and the space after it, in twips (width -1 when not given).
 */
public final class ColumnInfo implements ListEntry {

	private final int width;
	private final int space;

	public ColumnInfo(int width, int space) {
		this.width = width;
		this.space = space;
	}

	public int getWidth() {
		return width;
	}

	public int getSpace() {
		return space;
	}

	@Override
	public String toString() {
		return width + "/" + space;
	}
}
