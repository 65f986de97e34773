package com.lanrobex.layout;

/**
 * The cols bean of a section, filled by ColumnsHandler: column count, space, separator, equal
 * width and the columns with their own widths.
 */
public final class Columns extends SchemaElement implements ColumnsHandler.ColumnsListener {

	public int count;
	public int space;
	public boolean separator;
	public boolean equalWidth;
	public ColumnLayout layout;

	@Override
	public void setEqualWidth(boolean equalWidth) {
		this.equalWidth = equalWidth;
	}

	@Override
	public void setSeparator(boolean separator) {
		this.separator = separator;
	}

	@Override
	public void setColumnLayout(ColumnLayout layout) {
		this.layout = layout;
	}

	@Override
	public void setColumnCount(int count) {
		this.count = count;
	}

	@Override
	public void setColumnSpace(int space) {
		this.space = space;
	}
}
