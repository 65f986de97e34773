/*
 * Extends the zip-backed XML writer with WordprocessingML helpers: lookup tables for border and
 * shading names, hex formatting, and writers for widths, borders, shading, colours and table
 * layout. It owns one instance of each property sub-writer. Each writeXxx wrapper returns early on
 * null, loads the shared sub-writer through setProperties and calls its writeElement with this
 * writer. The sub-writers cast the writer back to WordXmlWriter to reach the helpers here. Because
 * the sub-writers are shared, each call replaces the state left by the previous one.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

public final class WordXmlWriter extends ZipXmlWriter {
	/**
	 * Pairs a border element name with its border for writeBorderGroup, which skips the entry when
	 * the border is null.
	 */
	public static final class BorderEntry {
		public BorderEntry(byte[] name, BorderSpec border) {
			this.name = name;
			this.border = border;
		}

		byte[] name;
		BorderSpec border;
	}

	/**
	 * Maps border style codes to their XML names; codes not in the table, such as 4 or 5, produce
	 * no val attribute.
	 */
	static final Map<Integer, String> borderStyleNames = new HashMap<Integer, String>();
	static {
		borderStyleNames.put(255, "nil");
		borderStyleNames.put(0, "none");
		borderStyleNames.put(1, "single");
		borderStyleNames.put(2, "thick");
		borderStyleNames.put(3, "double");
		borderStyleNames.put(6, "dotted");
		borderStyleNames.put(7, "dashed");
		borderStyleNames.put(8, "dotDash");
		borderStyleNames.put(9, "dotDotDash");
		borderStyleNames.put(10, "triple");
		borderStyleNames.put(11, "thinThickSmallGap");
		borderStyleNames.put(12, "thickThinSmallGap");
		borderStyleNames.put(13, "thinThickThinSmallGap");
		borderStyleNames.put(14, "thinThickMediumGap");
		borderStyleNames.put(15, "thickThinMediumGap");
		borderStyleNames.put(16, "thinThickThinMediumGap");
		borderStyleNames.put(17, "thinThickLargeGap");
		borderStyleNames.put(18, "thickThinLargeGap");
		borderStyleNames.put(19, "thinThickThinLargeGap");
		borderStyleNames.put(20, "wave");
		borderStyleNames.put(21, "doubleWave");
		borderStyleNames.put(22, "dashSmallGap");
		borderStyleNames.put(23, "dashDotStroked");
		borderStyleNames.put(24, "threeDEmboss");
		borderStyleNames.put(25, "threeDEngrave");
		borderStyleNames.put(26, "outset");
		borderStyleNames.put(27, "inset");
	}

	/**
	 * Maps shading pattern codes to their XML names. The keys are not contiguous (26 to 36 are
	 * absent), and an absent code suppresses the whole shading element.
	 */
	static final Map<Integer, String> shadingPatternNames = new HashMap<Integer, String>();
	static {
		shadingPatternNames.put(0, "clear");
		shadingPatternNames.put(1, "solid");
		shadingPatternNames.put(2, "pct5");
		shadingPatternNames.put(3, "pct10");
		shadingPatternNames.put(4, "pct20");
		shadingPatternNames.put(5, "pct25");
		shadingPatternNames.put(6, "pct30");
		shadingPatternNames.put(7, "pct40");
		shadingPatternNames.put(8, "pct50");
		shadingPatternNames.put(9, "pct60");
		shadingPatternNames.put(10, "pct70");
		shadingPatternNames.put(11, "pct75");
		shadingPatternNames.put(12, "pct80");
		shadingPatternNames.put(13, "pct90");
		shadingPatternNames.put(14, "horzStripe");
		shadingPatternNames.put(15, "vertStripe");
		shadingPatternNames.put(16, "reverseDiagStripe");
		shadingPatternNames.put(17, "diagStripe");
		shadingPatternNames.put(18, "horzCross");
		shadingPatternNames.put(19, "diagCross");
		shadingPatternNames.put(20, "thinHorzStripe");
		shadingPatternNames.put(21, "thinVertStripe");
		shadingPatternNames.put(22, "thinReverseDiagStripe");
		shadingPatternNames.put(23, "thinDiagStripe");
		shadingPatternNames.put(24, "thinHorzCross");
		shadingPatternNames.put(25, "thinDiagCross");
		shadingPatternNames.put(37, "pct12");
		shadingPatternNames.put(38, "pct15");
		shadingPatternNames.put(43, "pct35");
		shadingPatternNames.put(44, "pct37");
		shadingPatternNames.put(46, "pct45");
		shadingPatternNames.put(49, "pct55");
		shadingPatternNames.put(51, "pct62");
		shadingPatternNames.put(52, "pct65");
		shadingPatternNames.put(57, "pct85");
		shadingPatternNames.put(58, "pct87");
		shadingPatternNames.put(60, "pct95");
		shadingPatternNames.put(65535, "nil");
	}

	/**
	 * Indexed by the alignment codes 0 to 4 in writeAlignment.
	 */
	private static final byte[][] alignmentBytes = { "left".getBytes(),
			"center".getBytes(), "right".getBytes(), "both".getBytes(),
			"distribute".getBytes() };

	protected FrameWriter frameWriter;
	protected ParagraphPropertiesElement paragraphWriter;
	protected RunPropertiesWriter runWriter;
	protected TablePropsWriter tablePropsWriter;
	protected RowPropsWriter rowPropsWriter;
	protected CellPropsWriter cellPropsWriter;
	protected SectionPropertiesWriter numberingWriter;
	protected PPrChangeElement tabsWriter;
	protected SpacingWriter spacingWriter;
	protected SectPrChangeWriter shapeWriter;

	// Two lowercase hex digits of the low byte
	public static byte[] hexByte(int value) {
		// Setting the 0xff00 bits forces exactly four hex digits, so dropping the first two keeps
		// any leading zero. For example, 5 becomes 0xff05, "ff05", then "05", and 0x1a5 keeps only
		// "a5".
		int t = 0xff00 | (value & 0xff);
		return Integer.toHexString(t).substring(2).getBytes();
	}

	// Eight lowercase hex digits of the whole value
	public static byte[] hexInt(int value) {
		// Works the same way on 64 bits: the ff byte above the 32-bit value gives a ten-digit
		// string. For example, 255 gives "ff000000ff", and substring(2) leaves "000000ff". Masking
		// with 0xffffffffL stops a negative int from sign-extending.
		long t = 0x00ff00000000L | ((long) value & 0xffffffffL);

		return Long.toHexString(t).substring(2).getBytes();
	}

	public WordXmlWriter(ZipOutputStream zs, String fileName, ExportContext factory)
			throws IOException {
		super(zs, fileName);

		// Each sub-writer is created once here and reused for every element this writer produces.
		paragraphWriter = new ParagraphPropertiesElement(factory);
		runWriter = new RunPropertiesWriter(factory);
		frameWriter = new FrameWriter(factory);
		tablePropsWriter = new TablePropsWriter(factory);
		rowPropsWriter = new RowPropsWriter(factory);
		cellPropsWriter = new CellPropsWriter(factory);
		numberingWriter = new SectionPropertiesWriter(factory);
		tabsWriter = new PPrChangeElement(factory);
		spacingWriter = new SpacingWriter(factory);
		shapeWriter = new SectPrChangeWriter(factory);
	}

	public final void writeAlignment(byte[] name, int value) throws IOException {
		// Codes outside 0 to 4 write nothing; for example, 3 writes "both".
		if (value >= 0 && value <= 4)
			writeBytesValueElement(name, alignmentBytes[value]);
	}

	public final void writeColorRef(byte[] name, PropertySet properties,
			int key, boolean isSystemColor) throws IOException {
		// Reads only the boolean stored at key and writes it as an on/off element; nothing is
		// written when the key is absent.
		ValueBase flag = properties.get(key);
		if (flag != null)
			writeOnOffElement(name, ((BoolFlag) flag).booleanValue(), false);
	}

	public final void writeBorder(byte[] name, BorderSpec border)
			throws IOException {
		// A null or empty border writes nothing. Otherwise the element is self-closing and carries
		// style, colour and size as attributes.
		if (border != null && !border.isEmpty()) {
			beginEmptyElement(name);
			int style = border.getStyle();
			if (style >= 0 && borderStyleNames.containsKey(style))
				writeAttribute(XmlAttributes.VAL, borderStyleNames.get(style));
			ColorValue color = border.getColor();
			if (color != null)
				writeColorElement(WordXmlNames.COLOR, WordXmlNames.THEME_COLOR,
						WordXmlNames.THEME_TINT, WordXmlNames.THEME_SHADE, color);
			// A size of 4 is left out of the output; any other size is written as is.
			if (border.getSize() != 4)
				writeAttribute(WordXmlNames.SIZE, border.getSize());
			closeEmptyElement();
		}
	}

	public final void writeBorderGroup(byte[] name, BorderEntry[] entries)
			throws IOException {
		// The outer element is always written, even when every entry is skipped.
		startElement(name);
		for (int i = 0; i < entries.length; ++i) {
			if (entries[i].border != null)
				writeBorder(entries[i].name, entries[i].border);
		}
		endElement(name);
	}

	/**
	 * Writes attributes only, so it must be called while an element's start tag is still open, as
	 * writeBorder and writeShading do.
	 */
	public final void writeColorElement(byte[] elementName, byte[] themeColorAttr,
			byte[] themeTintAttr, byte[] themeShadeAttr, ColorValue color)
			throws IOException {
		if (color.isAuto())
			writeBytesAttribute(elementName, WordXmlNames.AUTO);
		else {
			// OR-ing in 0xff000000 makes the hex string eight digits, so dropping two leaves six
			// with their leading zeros. For example, rgb 0x0000ff gives "ff0000ff" and then
			// "0000ff".
			int t = 0xff000000 | color.getRgb();
			writeBytesAttribute(elementName, Integer.toHexString(t).substring(2).getBytes());
			if (color instanceof ThemeColorValue) {
				ThemeColorValue tc = (ThemeColorValue) color;
				byte[] res = tc.getThemeName().getBytes();
				writeBytesAttribute(themeColorAttr, res);
				// Tint and shade are each written as two hex digits of their low byte.
				writeBytesAttribute(themeTintAttr, hexByte(tc.getTint()));
				writeBytesAttribute(themeShadeAttr, hexByte(tc.getShade()));
			}
		}
	}

	public final void writeFrame(FrameData value,
			int paragraphIndex)
			throws IOException, ParseException2 {
		if (value != null) {
			frameWriter.setProperties(value, paragraphIndex);
			frameWriter.writeElement(this);
		}
	}

	public final void writeParagraphProps(PropertySet properties)
			throws IOException, ParseException2 {
		if (properties != null && properties != null) {
			paragraphWriter.setProperties(properties, null, null);
			paragraphWriter.writeElement(this);
		}
	}

	public final void writeNumbering(PropertySet properties)
			throws IOException, ParseException2 {
		if (properties != null) {
			numberingWriter.setProperties(properties);
			numberingWriter.writeElement(this);
		}
	}

	public final void writeSpacing(PropertySet properties, StringValue author,
			StringValue date)
			throws IOException, ParseException2 {
		if (properties != null) {
			spacingWriter.setProperties(properties, author, date);
			spacingWriter.writeElement(this);
		}
	}

	public final void writeTabs(PropertySet properties, ValueProperty author,
			ValueProperty date)
			throws IOException, ParseException2 {
		if (properties != null) {
			tabsWriter.setProperties(properties, author, date);
			tabsWriter.writeElement(this);
		}
	}

	public final void writeShading(byte[] name, ColorValue foreground,
			ColorValue background, IntValue shading) throws IOException {
		if (shading != null) {
			int value = shading.intValue();
			// Nothing is written when the pattern code is missing or unknown. For example, 8
			// writes val="pct50" plus any given foreground as color and background as fill.
			if (value >= 0 && shadingPatternNames.containsKey(value)) {
				beginEmptyElement(name);
				writeAttribute(XmlAttributes.VAL, shadingPatternNames.get(value));
				if (foreground != null)
					writeColorElement(WordXmlNames.COLOR, WordXmlNames.THEME_COLOR,
							WordXmlNames.THEME_TINT, WordXmlNames.THEME_SHADE,
							foreground);
				if (background != null)
					writeColorElement(WordXmlNames.FILL, WordXmlNames.THEME_FILL,
							WordXmlNames.THEME_FILL_TINT, WordXmlNames.THEME_FILL_SHADE,
							background);
				closeEmptyElement();
			}
		}
	}

	public final void writeRunProps(PropertySet properties)
			throws IOException, ParseException2 {
		if (properties != null) {
			runWriter.setProperties(properties);
			runWriter.writeElement(this);
		}
	}

	public final void writeCellProps(PropertyMap properties)
			throws IOException, ParseException2 {
		if (properties != null) {
			cellPropsWriter.setProperties(properties);
			// Resets the span to -1 so a span from an earlier call on the shared cell writer is
			// not reused.
			cellPropsWriter.setGridSpan(-1);
			cellPropsWriter.writeElement(this);
		}
	}

	public final void writeCellProps(PropertyMap properties, int gridSpan)
			throws IOException, ParseException2 {
		if (properties != null) {
			cellPropsWriter.setProperties(properties);
			cellPropsWriter.setGridSpan(gridSpan);
			cellPropsWriter.writeElement(this);
		}
	}

	public final void writeTableProps(PropertyMap properties)
			throws IOException, ParseException2 {
		if (properties != null) {
			tablePropsWriter.setProperties(properties);
			tablePropsWriter.writeElement(this);
		}
	}

	public final void writeRowProps(PropertyMap properties)
			throws IOException, ParseException2 {
		// Unlike the other wrappers, this one also skips an empty row map.
		if (properties != null && !properties.isEmpty()) {
			rowPropsWriter.setProperties(properties);
			rowPropsWriter.writeElement(this);
		}
	}

	public final void writeTableLayout(IntValue tableLayout) throws IOException {
		if (tableLayout != null) {
			beginEmptyElement(WordXmlNames.TABLE_LAYOUT);
			// Only 1 selects fixed; 0 and every other value write auto.
			if (tableLayout.intValue() != 0 && tableLayout.intValue() == 1)
				writeBytesAttribute(WordXmlNames.TYPE, WordXmlNames.FIXED);
			else
				writeBytesAttribute(WordXmlNames.TYPE, WordXmlNames.AUTO);
			closeEmptyElement();
		}
	}

	public final void writeWidth(byte[] name, WidthValue width)
			throws IOException {
		if (width != null) {
			beginEmptyElement(name);
			int unitType = width.getUnitType();
			// The value is converted with an int cast before it is written.
			int value = (int) width.getValue();
			// Unit 0 writes width 0 with type nil; units 1 (pct), 2 (dxa) and 3 (auto) write the
			// value; any other unit writes width 0 with type auto.
			switch (unitType) {
			case 0:
				writeAttribute(WordXmlNames.WIDTH, 0);
				writeBytesAttribute(WordXmlNames.TYPE, WordXmlNames.NIL);
				break;

			case 1:
				writeAttribute(WordXmlNames.WIDTH, value);
				writeBytesAttribute(WordXmlNames.TYPE, WordXmlNames.PCT);
				break;

			case 2:
				writeAttribute(WordXmlNames.WIDTH, value);
				writeBytesAttribute(WordXmlNames.TYPE, WordXmlNames.DXA);
				break;

			case 3:
				writeAttribute(WordXmlNames.WIDTH, value);
				writeBytesAttribute(WordXmlNames.TYPE, WordXmlNames.AUTO);
				break;
			default:
				writeAttribute(WordXmlNames.WIDTH, 0);
				writeBytesAttribute(WordXmlNames.TYPE, WordXmlNames.AUTO);
			}
			closeEmptyElement();
		}
	}

}
