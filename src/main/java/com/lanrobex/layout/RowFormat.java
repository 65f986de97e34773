/*
 * Describes one table row: a column value, height, an extra int, three flag bytes and up to nine
 * cell formats. One constructor builds it from properties. The other reads only the fixed header
 * and allocates cells, which TableData then fills.
 */
package com.lanrobex.layout;

import android.util.SparseIntArray;

import java.io.IOException;
import java.util.Arrays;

public final class RowFormat {
	public int columns;
	public int rowHeight;
	public int extra;

	public byte cellCount;
	public byte[] flags;

	public CellFormat[] cells;

	public RowFormat(PropertyMap properties,
			SparseIntArray fontIndexTranslation, StreamSet streams) {
		flags = new byte[3];

		IntValue columns = ((IntValue) properties
				.get(800));

		if (columns == null) {
			throw new AssertionError();
		}

		this.columns = columns.getValue();
		this.cellCount = 0;

		cells = new CellFormat[9];

		// Cell properties sit at keys 804 to 812, and reading stops at the first missing one, so
		// cellCount counts only the leading run while cells keeps nine slots.
		for (int i = 0; i < 9; ++i) {
			Metrics cellProps = ((Metrics) properties
					.get(i + 804));

			if (cellProps == null) {
				return;
			}

			++cellCount;
			cells[i] = new CellFormat(i, cellProps.getProperties(),
					fontIndexTranslation, streams);
		}
	}

	public RowFormat(StreamReader stream) throws IOException {
		flags = new byte[3];

		columns = stream.readInt();
		rowHeight = stream.readInt();
		extra = stream.readInt();
		cellCount = stream.readByte();
		// The count is a signed byte, so stored values 128 to 255 come out negative and are
		// rejected.
		if (cellCount < 0) {
			throw new IOException("Invalid cell count: " + cellCount);
		}

		stream.read(flags);
		cells = new CellFormat[cellCount];

	}

	@Override
	public final boolean equals(Object obj) {
		if (obj instanceof RowFormat) {
			RowFormat row = (RowFormat) obj;
			if (row.cellCount == cellCount && row.columns == columns
					&& row.rowHeight == rowHeight && row.extra == extra
					&& Arrays.equals(row.flags, flags)
					&& Arrays.equals(row.cells, cells)) {
				return true;
			}
		}
		return false;
	}
}
