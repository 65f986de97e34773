/*
 * Gathers table formats and row formats, either read from a stream or built from a TableSource.
 * Reading follows the stream layout: all format headers, then their styles in the same order, then
 * at rowStart a row count, all row headers and each row's cells. The adapter path sorts property
 * maps by whether they hold key 800, making rows from those that do and formats from the rest.
 */
package com.lanrobex.layout;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.Vector;

public final class TableData {

	public static final class PositionedEntry {
		public int position;
		public PropertyTable props;

		public PositionedEntry(int position, PropertyTable props) {
			this.position = position;
			this.props = props;
		}
	}

	// Table formats by index.
	public SparseArray<TableFormat> styles;

	// Row formats.
	public Vector<RowFormat> rows;

	public Vector tables;
	public Vector<PositionedEntry> entries;

	// Source position to 1-based row number.
	SparseIntArray rowIndex;

	public TableData(StreamReader stream, int tabStart, int rowStart)
			throws IOException {
		this.styles = new SparseArray<TableFormat>();
		this.rows = new Vector<RowFormat>();
		this.tables = new Vector();
		this.entries = new Vector<PositionedEntry>();

		stream.seek(OutputStreamWriter.SeekOrigin.begin, tabStart);
		int tabCount = stream.readCount();

		// This local list shadows the field, which stays empty on this path; it keeps read order
		// for the style pass.
		Vector<TableFormat> tables = new Vector<TableFormat>();
		for (int i = 0; i < tabCount; ++i) {
			TableFormat format = new TableFormat(stream);
			styles.put(format.getIndex(), format);
			tables.add(format);
		}

		for (int i = 0; i < tabCount; ++i) {
			TableFormat format = tables.elementAt(i);
			int subCount = format.subCount();
			for (int j = 0; j < subCount; ++j) {
				format.setStyle(j, new TextStyle(stream));
			}
		}

		stream.seek(OutputStreamWriter.SeekOrigin.begin, rowStart);
		int rowCount = stream.readInt();

		for (int i = 0; i < rowCount; ++i) {
			RowFormat row = new RowFormat(stream);
			rows.add(row);
		}

		for (int i = 0; i < rowCount; ++i) {
			RowFormat row = this.rows.elementAt(i);
			int cellCount = row.cellCount;
			for (int j = 0; j < cellCount; ++j) {
				// Skip 0xFF filler bytes before each cell.
				byte nullIndex = ~0;
				// The first non-filler byte belongs to the cell, so the stream steps back one byte
				// before CellFormat reads from it.
				do {
					nullIndex = stream.readByte();
				} while (nullIndex == -1);
				stream.seek(OutputStreamWriter.SeekOrigin.current, -1L);
				CellFormat cell = new CellFormat(stream);
				row.cells[j] = cell;
			}
		}
	}

	public TableData(TableSource adapter, SparseIntArray fontIndexTranslation) {
		this.styles = new SparseArray<TableFormat>();
		this.rows = new Vector<RowFormat>();
		this.tables = new Vector();

		for (int i = 0; i < adapter.size(); ++i) {
			PropertyMap table = adapter.get(i);
			if (table == null) {
				throw new AssertionError();
			}

			if ((IntValue) (table)
					.get(800) == null) {
				TableFormat style = new TableFormat(i, table,
						fontIndexTranslation,
						adapter.getStreams());
				tables.add(style);
			}
		}

		// rowIndex is created only on this path; the stream constructor leaves it null, while this
		// one leaves entries null.
		this.rowIndex = new SparseIntArray();

		// row counts only maps with key 800: sources [format, row, format, row] map 1 to 1 and 3
		// to 2.
		for (int i = 0, row = 1; i < adapter.size(); ++i) {
			PropertyMap properties = adapter.get(i);

			IntValue columns = (IntValue) (properties)
					.get(800);
			if (columns != null) {
				RowFormat rowFormat = new RowFormat(properties,
						fontIndexTranslation, adapter.getStreams());
				this.rows.add(rowFormat);
				this.rowIndex.put(i, row++);
			}
		}
	}

	@Override
	public final boolean equals(Object o) {
		return this == o;
	}
}
