/*
 * Writes a table cell's property element from a PropertyMap given through setProperties, plus a
 * column span given separately through setGridSpan. WordXmlWriter keeps one instance, sets both
 * fields for each cell, then calls writeElement. writeContent reads numbered keys from the map and
 * writes child elements in a fixed order: width, grid span, vertical merge, borders, shading,
 * margins and vertical alignment. Each element appears only when its keys are present.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class CellPropsWriter extends ElementWriter {
	protected PropertyMap props;

	public CellPropsWriter(ExportContext factory) {
		super("tcPr".getBytes(), factory);
	}

	/**
	 * Used only when the map has no key 501. -1 means none, and values of 1 or less are never
	 * written.
	 */
	protected int gridSpan = -1;

	public final void setGridSpan(int gridSpan) {
		this.gridSpan = gridSpan;
	}

	public final void setProperties(PropertyMap properties) throws IOException {
		this.props = properties;
	}

	@Override
	public final void writeContent(ZipXmlWriter writer) throws IOException {
		if (props != null) {
			IntValue value;

			WidthValue width = (WidthValue) props.get(503);
			if (width != null) {
				((WordXmlWriter) writer).writeWidth(WordXmlNames.CELL_WIDTH, width);
			}

			// A span stored in the map wins over the gridSpan field. For example, key 501 = 3 with
			// gridSpan 2 writes 3, while no key with gridSpan 2 writes 2.
			value = (IntValue) props.get(501);
			if (value != null) {
				((WordXmlWriter) writer).writeValueElement(WordXmlNames.GRID_SPAN,
						value.intValue());
			} else {
				if (gridSpan > 1) {
					((WordXmlWriter) writer).writeValueElement(WordXmlNames.GRID_SPAN, gridSpan);
				}
			}

			// 0 starts a vertical merge and 1 continues one; any other value writes nothing.
			value = (IntValue) props.get(519);
			if (value != null) {
				if (value.intValue() == 0)
					((WordXmlWriter) writer).writeBytesValueElement(WordXmlNames.V_MERGE, WordXmlNames.RESTART);
				if (value.intValue() == 1)
					((WordXmlWriter) writer).writeBytesValueElement(WordXmlNames.V_MERGE, WordXmlNames.CONTINUE);
			}

			BorderSpec top = (BorderSpec) props.get(508);
			BorderSpec left = (BorderSpec) props.get(510);
			BorderSpec bottom = (BorderSpec) props.get(509);
			BorderSpec right = (BorderSpec) props.get(511);
			BorderSpec insideH = (BorderSpec) props.get(512);
			BorderSpec insideV = (BorderSpec) props.get(513);
			BorderSpec tl2br = (BorderSpec) props.get(520);
			BorderSpec tr2bl = (BorderSpec) props.get(521);
			// The group opens if any of the eight borders is set. writeBorderGroup then skips null
			// entries and writeBorder skips empty ones, so the group can still end up with no
			// children.
			if (top != null || left != null || bottom != null || right != null
					|| insideH != null || insideV != null || tl2br != null
					|| tr2bl != null) {
				WordXmlWriter.BorderEntry[] entries = {
						new WordXmlWriter.BorderEntry(WordXmlNames.TOP, top),
						new WordXmlWriter.BorderEntry(WordXmlNames.LEFT, left),
						new WordXmlWriter.BorderEntry(WordXmlNames.BOTTOM, bottom),
						new WordXmlWriter.BorderEntry(WordXmlNames.RIGHT, right),
						new WordXmlWriter.BorderEntry(WordXmlNames.INSIDE_H, insideH),
						new WordXmlWriter.BorderEntry(WordXmlNames.INSIDE_V, insideV),
						new WordXmlWriter.BorderEntry(WordXmlNames.TL2BR, tl2br),
						new WordXmlWriter.BorderEntry(WordXmlNames.TR2BL, tr2bl) };
				((WordXmlWriter) writer).writeBorderGroup(WordXmlNames.CELL_BORDERS, entries);
			}

			ColorValue fg = (ColorValue) props.get(515);
			ColorValue bg = (ColorValue) props.get(516);
			// Called without a guard because writeShading writes nothing unless key 517 holds a
			// known pattern; the two colours are used only in that case.
			value = (IntValue) props.get(517);
			((WordXmlWriter) writer).writeShading(WordXmlNames.SHADING, fg, bg, value);

			WidthValue wTop = (WidthValue) props.get(504);
			WidthValue wBottom = (WidthValue) props.get(505);
			WidthValue wLeft = (WidthValue) props.get(506);
			WidthValue wRight = (WidthValue) props.get(507);
			// Margins are read top, bottom, left, right but written top, left, bottom, right.
			if (wTop != null || wBottom != null || wLeft != null
					|| wRight != null) {
				writer.startElement(WordXmlNames.CELL_MARGINS);
				if (wTop != null)
					((WordXmlWriter) writer).writeWidth(WordXmlNames.TOP, wTop);
				if (wLeft != null)
					((WordXmlWriter) writer).writeWidth(WordXmlNames.LEFT, wLeft);
				if (wBottom != null)
					((WordXmlWriter) writer).writeWidth(WordXmlNames.BOTTOM, wBottom);
				if (wRight != null)
					((WordXmlWriter) writer).writeWidth(WordXmlNames.RIGHT, wRight);
				writer.endElement(WordXmlNames.CELL_MARGINS);
			}

			value = (IntValue) props.get(514);
			if (value != null) {
				byte[] alignment = null;
				// Maps 0 to top, 1 to center, 2 to both and 3 to bottom.
				switch (value.intValue()) {
				case 0:
					alignment = WordXmlNames.TOP;
					break;
				case 1:
					alignment = WordXmlNames.CENTER;
					break;
				case 2:
					alignment = WordXmlNames.BOTH;
					break;
				case 3:
					alignment = WordXmlNames.BOTTOM;
					break;
				}
				((WordXmlWriter) writer).writeBytesValueElement(WordXmlNames.V_ALIGN, alignment);
				props = null;
			}
		}
	}
}
