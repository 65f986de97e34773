/*
 * Holds one cell's formatting: an index, a packed styleIndex byte, three spare bytes and an
 * optional TextStyle. It is built from a property map or read from a stream. write emits fields in
 * the same order the stream constructor reads them, and appends the style only when the hasStyle
 * mask reads nonzero in styleIndex. toStyle returns null without a style, otherwise the style's
 * property table.
 */
package com.lanrobex.layout;

import android.util.SparseIntArray;

import java.io.IOException;
import java.util.Arrays;

public final class CellFormat {
	private static BitMask hasStyle = BitMaskFactory.create(32);
	private static BitMask flag = BitMaskFactory.create(16);
	private static BitMask indexMask = BitMaskFactory.create(15);

	int index;
	byte styleIndex;

	byte[] spare = new byte[3];
	TextStyle style;

	@Override
	public final boolean equals(Object obj) {
		if (obj != null) {
			CellFormat format = (CellFormat) obj;

			if (((style == null) ? format.style == null : style
					.equals(format.style)) && format.index == index
					&& format.styleIndex == styleIndex
					&& Arrays.equals(format.spare, spare)) {
				return true;
			}
		}
		return false;
	}

	public final PropertyTable toStyle(DocumentStream stream)
			throws IOException {
		PropertyTable result = null;
		if (style == null) {
			return result;
		}
		result = style.toStyle(stream);
		// Key 901 is added only when the flag mask reads nonzero, and it carries that masked value
		// rather than the index field.
		if (flag.getValue(styleIndex) != 0) {
			result.put(901,
					(IntValue.of(flag.getValue(styleIndex))));
		}
		return result;
	}

	public final int write(OutputStreamWriter stream) throws IOException {
		int bytesWritten = 0;

		stream.writeInt(index);
		stream.writeByte(styleIndex);
		stream.write(spare);
		// The fixed part is 4 bytes of index, 1 of styleIndex and the spare bytes, so 8 with three
		// spares.
		bytesWritten += spare.length + 5;

		if (hasStyle.getValue(styleIndex) > 0) {
			// Both constructors set the hasStyle bit together with a style, and the grid-less path
			// sets neither.
			if (style == null) {
				throw new AssertionError();
			}
			bytesWritten += style.write(stream);
		}

		return bytesWritten;
	}

	public CellFormat(StreamReader stream) throws IOException {
		index = stream.readInt();
		styleIndex = stream.readByte();
		stream.read(spare);

		if (hasStyle.getValue(styleIndex) > 0) {
			style = new TextStyle(stream);
		}
	}

	public CellFormat(int index, PropertyMap grid,
			SparseIntArray fontIndexTranslation, StreamSet streams) {
		IntValue columnIndex;
		if (grid == null) {
			// Without a grid styleIndex stays 0, so no style is written or expected on reading.
			this.index = 1;
		} else {
			columnIndex = ((IntValue) grid.get(901));

			if (columnIndex == null) {
				this.index = 1;
			} else {
				this.index = (columnIndex.getValue());
				styleIndex = flag.setByteFlag(styleIndex, true);
			}
			// The index parameter, not the field set from key 901, goes into the index bits.
			styleIndex = (byte) indexMask.setValue(styleIndex, index);

			styleIndex = hasStyle.setByteFlag(styleIndex, true);

			style = new TextStyle(index, grid, fontIndexTranslation,
					streams);
		}
	}
}
