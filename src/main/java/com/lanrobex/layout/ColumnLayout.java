/*
 * Holds a section's own-width columns as a fixed list and exposes them by index through size and
 * get, so code that walks any ListValue can walk the columns.
 */
package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The columns of a section with their own widths (section property 317).
 */
public final class ColumnLayout extends ValueBase implements ListValue {

	private final List<ColumnInfo> columns;

	public ColumnLayout(List<ColumnInfo> columns) {
		// Copies the caller's list first, so later changes to that list do not reach this layout,
		// and wraps the copy read-only.
		this.columns = Collections.unmodifiableList(new ArrayList<ColumnInfo>(columns));
	}

	public List<ColumnInfo> getColumns() {
		return columns;
	}

	@Override
	public int size() {
		return columns.size();
	}

	@Override
	public Object get(int index) {
		return columns.get(index);
	}

	@Override
	public String toString() {
		return "cols" + columns;
	}
}
