/*
 * Writes each entry of the document's style list as one style element. writeAllStyles walks the
 * list and stores the current style and its index in two fields before each writeElement call;
 * writeAttributes and writeContent read those fields. The attributes give the type, the default
 * and custom flags and the style id, looked up by index. The content gives the name, links to
 * other styles, visibility flags and the property blocks the style's class provides, and
 * WordXmlWriter writes those blocks.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class StyleElementWriter extends ElementWriter {
	public StyleElementWriter(ExportContext factory) {
		super("style".getBytes(), factory);
	}

	/**
	 * Set by writeAllStyles; when it is null, both writing methods write nothing.
	 */
	StyleBase currentStyle;
	/**
	 * Position of currentStyle in the style list; the context turns it into the style id.
	 */
	int styleIndex;

	@Override
	public final void writeAttributes(ZipXmlWriter writer) throws IOException {
		if (currentStyle != null) {
			byte[] type = WordXmlNames.TYPE;
			int t = currentStyle.getType();
			byte[] styleType = null;
			// 0 is paragraph, 1 character, 2 table, 3 numbering; any other value passes null as
			// the type.
			switch (t) {
			case 0:
				styleType = WordXmlNames.PARAGRAPH;
				break;
			case 1:
				styleType = WordXmlNames.CHARACTER;
				break;
			case 2:
				styleType = WordXmlNames.TABLE;
				break;
			case 3:
				styleType = WordXmlNames.NUMBERING;
				break;
			}
			writer.writeBytesAttribute(type, styleType);
			if (currentStyle.isDefault())
				writer.writeBytesAttribute(WordXmlNames.DEFAULT, WordXmlNames.TRUE_VALUE);
			if (currentStyle.isCustom())
				writer.writeBytesAttribute(WordXmlNames.CUSTOM_STYLE, WordXmlNames.TRUE_VALUE);
			writer.writeAttribute(WordXmlNames.STYLE_ID, context.getStyleId(styleIndex));
		}
	}

	@Override
	public final void writeContent(ZipXmlWriter writer) throws IOException,
			ParseException2 {
		if (currentStyle != null) {
			writer.writeValueElement(WordXmlNames.NAME, currentStyle.getName());

			// Default styles never get a basedOn element. For other styles it is written only when
			// the context finds an id for the base index.
			if (!currentStyle.isDefault()) {
				String basedOnId = context.getStyleId(currentStyle.getBasedOn());
				if (basedOnId != null) {
					writer.writeValueElement(WordXmlNames.BASED_ON, basedOnId);
				}
			}

			if (currentStyle instanceof ParagraphStyle) {
				final int nextStyle = ((ParagraphStyle) currentStyle).getNextStyle();
				// -1 marks that there is no following style.
				if (nextStyle != -1) {
					final String nextId = context.getStyleId(nextStyle);
					writer.writeValueElement(WordXmlNames.NEXT, nextId);
				}
			}
			if (currentStyle instanceof PropertyContext) {
				final int linkedStyle = ((PropertyContext) currentStyle).getLinkedStyle();
				// -1 marks that there is no linked style.
				if (linkedStyle != -1) {
					final String linkedId = context
							.getStyleId(linkedStyle);
					writer.writeValueElement(WordXmlNames.LINK, linkedId);
				}
			}

			if (currentStyle.isHidden())
				writer.writeFlagElement(WordXmlNames.HIDDEN, true);

			// Written for every style, unlike the optional flags around it.
			writer.writeValueElement(WordXmlNames.UI_PRIORITY, currentStyle.getUiPriority());

			if (currentStyle.isSemiHidden())
				writer.writeFlagElement(WordXmlNames.SEMI_HIDDEN, true);

			if (currentStyle.isUnhideWhenUsed())
				writer.writeFlagElement(WordXmlNames.UNHIDE_WHEN_USED, true);

			// Key 1207 of the style's own properties, written as the quick-format flag with its
			// stored value.
			ValueBase val = currentStyle.getProperty(1207);
			if (val != null) {
				writer.writeFlagElement(WordXmlNames.Q_FORMAT, ((BoolFlag) val).booleanValue());
			}

			// These instanceof checks are independent, so a style matching more than one class
			// writes every matching block, in this order.
			if (currentStyle instanceof ParagraphStyle) {
				((WordXmlWriter) writer)
						.writeParagraphProps(((ParagraphStyle) currentStyle)
								.getParagraphProperties());
			}
			if (currentStyle instanceof PropertyContext) {
				((WordXmlWriter) writer)
						.writeRunProps(((PropertyContext)(currentStyle)).getRunProperties());
			}
			if (currentStyle instanceof ListStyle) {
				((WordXmlWriter) writer).writeParagraphProps(((ListStyle) currentStyle)
						.getParagraphProperties());
			}
			if (currentStyle instanceof CharacterStyle) {
				CharacterStyle.TableStyleEntry properties = ((CharacterStyle) currentStyle)
						.getStyleEntry();
				// Without a style entry, neither the table-level blocks nor any tblStylePr
				// elements are written.
				if (properties != null) {
					PropertyMap props = properties.getParagraphProperties();
					((WordXmlWriter) writer).writeParagraphProps(props);
					props = properties.getRunProperties();
					((WordXmlWriter) writer).writeRunProps(props);
					props = properties.getTableProperties();
					((WordXmlWriter) writer).writeTableProps(props);
					((WordXmlWriter) writer).writeRowProps(properties.getRowProperties());
					((WordXmlWriter) writer).writeCellProps(properties.getCellProps());

					// Each call writes one tblStylePr element for a table region and is skipped
					// when that region has no entry.
					writeBorderElement(writer, WordXmlNames.WHOLE_TABLE,
							((CharacterStyle) currentStyle).getWholeTable());
					writeBorderElement(writer, WordXmlNames.FIRST_ROW,
							((CharacterStyle) currentStyle).getFirstRow());
					writeBorderElement(writer, WordXmlNames.LAST_ROW,
							((CharacterStyle) currentStyle).getLastRow());
					writeBorderElement(writer, WordXmlNames.FIRST_COLUMN,
							((CharacterStyle) currentStyle).getFirstColumn());
					writeBorderElement(writer, WordXmlNames.LAST_COLUMN,
							((CharacterStyle) currentStyle).getLastColumn());
					writeBorderElement(writer, WordXmlNames.BAND1_VERT,
							((CharacterStyle) currentStyle).getBand1Vertical());
					writeBorderElement(writer, WordXmlNames.BAND2_VERT,
							((CharacterStyle) currentStyle).getBand2Vertical());
					writeBorderElement(writer, WordXmlNames.BAND1_HORZ,
							((CharacterStyle) currentStyle).getBand1Horizontal());
					writeBorderElement(writer, WordXmlNames.BAND2_HORZ,
							((CharacterStyle) currentStyle).getBand2Horizontal());
					writeBorderElement(writer, WordXmlNames.NE_CELL,
							((CharacterStyle) currentStyle).getCornerCell(0));
					writeBorderElement(writer, WordXmlNames.NW_CELL,
							((CharacterStyle) currentStyle).getCornerCell(1));
					writeBorderElement(writer, WordXmlNames.SW_CELL,
							((CharacterStyle) currentStyle).getCornerCell(3));
					writeBorderElement(writer, WordXmlNames.SE_CELL,
							((CharacterStyle) currentStyle).getCornerCell(2));
				}
			}
		}
	}

	/**
	 * Styles are visited in list order, so element order and style ids both follow the list
	 * indexes.
	 */
	public final void writeAllStyles(ZipXmlWriter writer) throws IOException,
			ParseException2 {
		StyleList styles = context.getDocument().getStyles();
		for (int i = 0; i < styles.getCount(); ++i) {
			currentStyle = styles.getStyle(i);
			styleIndex = i;
			writeElement(writer);
		}
	}

	/**
	 * Wraps an entry's paragraph, run, table, row and cell properties in a tblStylePr element
	 * whose type attribute is tagName. WordXmlWriter skips each inner block when its map is null.
	 */
	private static void writeBorderElement(ZipXmlWriter writer, byte[] tagName,
			CharacterStyle.TableStyleEntry entry)
			throws IOException, ParseException2 {
		if (entry != null) {
			writer.startElementWithAttribute(WordXmlNames.TABLE_STYLE_PR, WordXmlNames.TYPE, tagName);
			((WordXmlWriter) writer).writeParagraphProps(entry.getParagraphProperties());
			((WordXmlWriter) writer).writeRunProps(entry.getRunProperties());
			((WordXmlWriter) writer).writeTableProps(entry.getTableProperties());
			((WordXmlWriter) writer).writeRowProps(entry.getRowProperties());
			((WordXmlWriter) writer).writeCellProps(entry.getCellProperties());
			writer.endElement(WordXmlNames.TABLE_STYLE_PR);
		}
	}
}
