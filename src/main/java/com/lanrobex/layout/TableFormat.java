/*
 * Holds a table format header with nine widths, a flag byte and one or nine TextStyles, the count
 * chosen by the single-style bit. write emits the 28-byte header and writeStyles emits the styles
 * separately, matching a reader that takes all headers before any styles. The property constructor
 * fills widths from translated font indexes and builds one style per level.
 */
package com.lanrobex.layout;

import android.util.SparseIntArray;

import java.io.IOException;
import java.util.Arrays;

import junit.framework.Assert;

public final class TableFormat {
	private static BitMask singleStyleMask = BitMaskFactory.create(1);

	private int count;
	private int subCount;

	private short[] widths;

	// Bit 0 is set when the format has a single style.
	private byte flags;
	private byte extra;

	// One style per level.
	TextStyle[] styles;

	public TableFormat(StreamReader stream) throws IOException {
		count = stream.readInt();
		subCount = stream.readInt();

		widths = new short[9];
		for (int i = 0; i < 9; ++i) {
			widths[i] = stream.readShort();
		}
		flags = stream.readByte();
		extra = stream.readByte();
		// The flag read here decides how many styles setStyle later receives: 1 or 9.
		if (singleStyleMask.getValue(flags) > 0) {
			styles = new TextStyle[1];
		} else {
			styles = new TextStyle[9];
		}
	}

	public TableFormat(int position, PropertyMap properties,
			SparseIntArray fontIndexTranslation, StreamSet streams) {
		count = position;
		// Both counters take the source position, so getIndex returns it.
		subCount = position;

		widths = new short[9];
		flags = 0;
		extra = 0;

		styles = new TextStyle[9];

		IntValue singleStyle = ((IntValue) properties
				.get(801));
		// A present key 801 equal to 0 marks a single style; a missing or nonzero key leaves nine.
		if (singleStyle != null
				&& (singleStyle).getValue() == 0) {
			flags = TableFormat.singleStyleMask.setByteFlag(flags, true);
		}

		// subCount() follows the flag, not the field, so this runs 1 or 9 times.
		for (int i = 0; i < this.subCount(); ++i) {
			// 0xFFF is also the lookup default below, and the assert requires a translated font to
			// be found.
			widths[i] = 0xFFF;
			Metrics style = ((Metrics) properties
					.get(LevelProperties.ids[i]));
			if (style == null) {
				// A level with no properties still gets a style built from an empty table.
				styles[i] = new TextStyle(i, new PropertyTable(),
						fontIndexTranslation, streams);
				continue;
			}

			IntValue fontIndex = ((IntValue) style
					.getProperties().get(904));
			if (fontIndex != null) {
				int font = fontIndexTranslation.get(fontIndex.getValue(),
						0xFFF);
				Assert.assertTrue(font != 0xFFF);
				widths[i] = (short) font;
			}
			styles[i] = new TextStyle(i, style.getProperties(),
					fontIndexTranslation, streams);
		}

	}

	@Override
	public final boolean equals(Object obj) {
		if (obj != null) {
			TableFormat value = (TableFormat) obj;
			if (value.count == count && value.subCount == subCount
					&& Arrays.equals(value.styles, styles)
					&& Arrays.equals(value.widths, widths)
					&& value.extra == extra && value.flags == flags) {
				return true;
			}
		}
		return false;
	}

	public final TextStyle[] getStyles() {
		return styles;
	}

	public final int getWidth(int column) {
		return widths[column];
	}

	public final int getIndex() {
		return count;
	}

	public final boolean isSingle() {
		return singleStyleMask.getValue(flags) > 0;
	}

	public final int subCount() {
		return singleStyleMask.getValue(flags) > 0 ? 1 : 9;
	}

	public final void setStyle(int index, TextStyle style) {
		styles[index] = style;
	}

	public final int write(OutputStreamWriter stream) throws IOException {
		stream.writeInt(count);
		stream.writeInt(subCount);

		for (int i = 0; i < 9; ++i) {
			stream.writeShort(widths[i]);
		}

		stream.writeByte(flags);
		stream.writeByte(extra);

		// 4 + 4 + 9 × 2 + 1 + 1 = 28 bytes.
		return 28;
	}

	public final void writeStyles(OutputStreamWriter stream) throws IOException {
		// Styles for all formats must come after all headers, in header order, to match
		// TableData's reader.
		for (int i = 0; i < this.subCount(); ++i) {
			styles[i].write(stream);
		}
	}
}
