/*
 * Writes a table row's property element from a PropertyMap given through setProperties: no-split
 * flag, row height with its rule, header flag, cell spacing, justification and hidden flag, each
 * only when its key is present. After writing, the map reference is dropped, so a second
 * writeElement without a new setProperties call writes nothing.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class RowPropsWriter extends ElementWriter {
	protected PropertyMap props;

	public RowPropsWriter(ExportContext factory) {
		super("trPr".getBytes(), factory);
	}

	public final void setProperties(PropertyMap properties) throws IOException {
		this.props = properties;
	}

	@Override
	public final void writeContent(ZipXmlWriter writer) throws IOException {
		if (props != null) {
			BoolFlag b = (BoolFlag) props.get(1100);
			if (b != null) {
				writer.writeFlagElement(WordXmlNames.CANT_SPLIT, b.booleanValue());
			}
			final IntValue valueRule = (IntValue) props
					.get(1103);
			final IntValue value = (IntValue) props
					.get(1102);
			// One height element carries both parts, and either may appear alone. For example, key
			// 1102 = 400 with no rule writes only val="400".
			if (valueRule != null || value != null) {
				writer.beginEmptyElement(WordXmlNames.ROW_HEIGHT);
				if (value != null) {
					writer.writeAttribute(WordXmlNames.VAL, value.intValue());
				}
				if (valueRule != null) {
					byte[] rule;
					// 0 is auto, 1 exact, 2 atLeast; any other value passes null as the rule.
					switch (valueRule.intValue()) {
					case 0:
						rule = WordXmlNames.AUTO;
						break;
					case 1:
						rule = WordXmlNames.EXACT;
						break;
					case 2:
						rule = WordXmlNames.AT_LEAST;
						break;
					default:
						rule = null;
						break;
					}
					writer.writeBytesAttribute(WordXmlNames.HEIGHT_RULE, rule);
				}
				writer.closeEmptyElement();
			}
			b = (BoolFlag) props.get(CellProperties.BOTTOM_KEY);
			if (b != null) {
				writer.writeFlagElement(WordXmlNames.TABLE_HEADER, b.booleanValue());
			}

			final WidthValue cellSpacing = (WidthValue) props
					.get(CellProperties.WIDTH_KEY);
			if (cellSpacing != null) {
				((WordXmlWriter) writer).writeWidth(WordXmlNames.TABLE_CELL_SPACING, cellSpacing);
			}
			IntValue justification = (IntValue) props
					.get(CellProperties.SPACING_KEY);
			if (justification != null) {
				((WordXmlWriter) writer).writeAlignment(WordXmlNames.JC,
						justification.intValue());
			}
			b = (BoolFlag) props.get(CellProperties.TOP_KEY);
			if (b != null) {
				writer.writeFlagElement(WordXmlNames.HIDDEN, b.booleanValue());
			}
			props = null;
		}
	}
}
