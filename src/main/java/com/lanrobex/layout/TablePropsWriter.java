/*
 * Writes a table's property element from a PropertyMap given through setProperties. It reads
 * numbered keys and writes, in this order, the style reference, direction, width, justification,
 * spacing, indent, borders, shading, layout and cell margins. Each block appears only when its
 * keys are present. The map reference is dropped after writing, so the next call needs a fresh
 * setProperties.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class TablePropsWriter extends ElementWriter {
	protected PropertyMap props;

	public TablePropsWriter(ExportContext factory) {
		super("tblPr".getBytes(), factory);
	}

	public final void setProperties(PropertyMap properties) throws IOException {
		this.props = properties;
	}

	@Override
	public final void writeContent(ZipXmlWriter writer) throws IOException {
		if (props != null) {
			// Key 0 holds a style index, written as the id the context assigns to that index.
			IntValue value = (IntValue) props.get(0);
			if (value != null) {
				final String styleId = context
						.getStyleId(value.intValue());
				writer.writeValueElement(WordXmlNames.TABLE_STYLE, styleId);
			}
			
			BoolFlag flag = (BoolFlag) props.get(1017);
			if (flag != null) {
				writer.writeFlagElement(WordXmlNames.BIDI_VISUAL, flag.booleanValue());
			}

			// writeWidth, writeShading and writeTableLayout each write nothing for a null value,
			// so their calls below need no guard.
			WidthValue width = (WidthValue) props.get(1000);
			((WordXmlWriter) writer).writeWidth(WordXmlNames.TABLE_WIDTH, width);
			value = (IntValue) props.get(1013);
			if (value != null) {
				((WordXmlWriter) writer).writeAlignment(WordXmlNames.JC, value.intValue());
			}

			width = (WidthValue) props.get(1001);
			((WordXmlWriter) writer).writeWidth(WordXmlNames.TABLE_CELL_SPACING, width);

			width = (WidthValue) props.get(1002);
			((WordXmlWriter) writer).writeWidth(WordXmlNames.TABLE_INDENT, width);

			BorderSpec top = (BorderSpec) props.get(1007);
			BorderSpec left = (BorderSpec) props.get(1009);
			BorderSpec bottom = (BorderSpec) props.get(1008);
			BorderSpec right = (BorderSpec) props.get(1010);
			BorderSpec insideH = (BorderSpec) props.get(1011);
			BorderSpec insideV = (BorderSpec) props.get(1012);
			// Only the four outer and two inside borders apply at table level. The group opens if
			// any of them is set, and null or empty entries are skipped inside it.
			if (top != null || left != null || bottom != null || right != null
					|| insideH != null || insideV != null) {
				WordXmlWriter.BorderEntry[] entries = {
						new WordXmlWriter.BorderEntry(WordXmlNames.TOP, top),
						new WordXmlWriter.BorderEntry(WordXmlNames.LEFT, left),
						new WordXmlWriter.BorderEntry(WordXmlNames.BOTTOM, bottom),
						new WordXmlWriter.BorderEntry(WordXmlNames.RIGHT, right),
						new WordXmlWriter.BorderEntry(WordXmlNames.INSIDE_H, insideH),
						new WordXmlWriter.BorderEntry(WordXmlNames.INSIDE_V, insideV), };
				((WordXmlWriter) writer).writeBorderGroup(WordXmlNames.TABLE_BORDERS, entries);
			}

			ColorValue fg = (ColorValue) props.get(1014);
			ColorValue bg = (ColorValue) props.get(1015);
			value = (IntValue) props.get(1016);
			((WordXmlWriter) writer).writeShading(WordXmlNames.SHADING, fg, bg, value);

			value = (IntValue) props.get(1018);
			((WordXmlWriter) writer).writeTableLayout(value);

			WidthValue wTop = (WidthValue) props.get(1003);
			WidthValue wLeft = (WidthValue) props.get(1005);
			WidthValue wRight = (WidthValue) props.get(1006);
			WidthValue wBottom = (WidthValue) props.get(1004);
			// Read as top, left, right, bottom but written as top, left, bottom, right.
			if (wTop != null || wLeft != null || wBottom != null
					|| wRight != null) {
				writer.startElement(WordXmlNames.TABLE_CELL_MARGINS);
				if (wTop != null)
					((WordXmlWriter) writer).writeWidth(WordXmlNames.TOP, wTop);
				if (wLeft != null)
					((WordXmlWriter) writer).writeWidth(WordXmlNames.LEFT, wLeft);
				if (wBottom != null)
					((WordXmlWriter) writer).writeWidth(WordXmlNames.BOTTOM, wBottom);
				if (wRight != null)
					((WordXmlWriter) writer).writeWidth(WordXmlNames.RIGHT, wRight);
				writer.endElement(WordXmlNames.TABLE_CELL_MARGINS);
			}
			props = null;
		}
	}
}
