package com.lanrobex.layout;

import java.io.IOException;

public final class SectionPropertiesWriter extends PropertyWriter {

	public SectionPropertiesWriter(WriterContext context) {
		super("sectPr".getBytes(), context);
	}
	
	protected PropertySet sectionProperties;

	private static void writeReference(XmlOutput x, byte[] element, byte[] kind, String id) throws IOException {
		x.startElement(element);
		x.writeAttribute(WordNames.type, kind);
		int rId = x.namespaceIndex("http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		x.writeAttribute(rId, WordNames.relationshipId, id.getBytes());
		x.endElement();
	}
	
	/**
	 * Maps 0..3 to a note position name; any other value gives null.
	 */
	private static byte[] toSectionTypeName(int value) {
		byte[] retval = null;
		switch ( value ) {
		case 0:
			retval = WordNames.docEnd; 
			break;	
		case 1:
			retval = WordNames.sectionEnd;
			break;
		case 2:
			retval = WordNames.pageBottom;
			break;
		case 3:
			retval = WordNames.beneathText;
			break;
		default:
			break;
		}
		return retval;
	}
	
	public final void setProperties(PropertySet properties) {
		this.sectionProperties = properties;
	}

	/**
	 * Children are written in a fixed order: references, note properties, type, size, margins,
	 * numbering, columns, title page, tracked change.
	 */
	@Override
	public final void writeContent(XmlOutput x) throws IOException, ParseException2 {
		if ( sectionProperties == null )
			return;
		
		IntValue value;
		
		if ( (value = (IntValue)sectionProperties.get(319)) != null ) {
			// Header ids come from getHeaderId and footer ids from getFooterId. The default, first
			// and even variants use properties 319/321/320 for headers and 322/324/323 for
			// footers.
			String id = context.getHeaderId( value.getValue());
			writeReference(x, WordNames.headerReference, WordNames.defaultType, id);
		}

		if ( (value = (IntValue)sectionProperties.get(321)) != null ) {
			String id = context.getHeaderId(value.getValue());
			writeReference(x, WordNames.headerReference, WordNames.first, id);
		}
		
		if ( (value = (IntValue)sectionProperties.get(320)) != null ) {
			String id = context.getHeaderId(value.getValue());
			writeReference(x, WordNames.headerReference, WordNames.even, id);
		}
		
		if ( (value = (IntValue)sectionProperties.get(322)) != null ) {
			String id = context.getFooterId(value.getValue());
			writeReference(x, WordNames.footerReference, WordNames.defaultType, id);
		}

		if ( (value = (IntValue)sectionProperties.get(324)) != null ) {
			String id = context.getFooterId(value.getValue());
			writeReference(x, WordNames.footerReference, WordNames.first, id);
		}
		
		if ( (value = (IntValue)sectionProperties.get(323)) != null ) {
			String id = context.getFooterId(value.getValue());
			writeReference(x, WordNames.footerReference, WordNames.even, id);
		}
		
		PageNumbering f315 = (PageNumbering) sectionProperties.get(315);
		if ( f315 != null )
			writePageNumbering(WordNames.footnoteProperties, x, f315, 0, 0);
		// Property 316 (endnotes) is written with defaults 3 and 3, unlike 315 (footnotes), which
		// uses 0 and 0.
		f315 = (PageNumbering) sectionProperties.get(316);
		if ( f315 != null )
			writePageNumbering(WordNames.endnoteProperties, x, f315, 3, 3);

		if ( (value = (IntValue)sectionProperties.get(300)) != null ) {
			byte[] type = null;
			// Unknown break types fall back to nextPage instead of being omitted.
			switch ( value.getValue() ) {
			case 0:
				type = WordNames.nextPage; 
				break;
			case 1:
				type = WordNames.nextColumn; 
				break;
			case 2:
				type = WordNames.continuous; 
				break;
			case 3:
				type = WordNames.evenPage;
				break;
			case 4:
				type = WordNames.oddPage;
				break;
			default:
				type = WordNames.nextPage;
			}
			x.writeElement(WordNames.type, type);
		}
		
		IntValue orient = (IntValue) sectionProperties.get(301);
		IntValue pageWidth = (IntValue)sectionProperties.get(303);
		IntValue pageHeight = (IntValue)sectionProperties.get(302);
		if ( orient != null || pageWidth != null || pageHeight != null ) {
			x.startElement(WordNames.pageSize);
			if ( pageWidth != null )
				x.addAttribute(WordNames.width, pageWidth.getValue());
			if ( pageHeight != null )
				x.addAttribute(WordNames.height, pageHeight.getValue());
			// Only value 1 adds the landscape attribute; any other value leaves orientation unset.
			if ( orient != null && orient.getValue() == 1 )
				x.writeAttribute(WordNames.orientation, WordNames.landscape);
			x.endElement();
		}
		
		IntValue col_width, col_space, col_count, col_separator,
			gutter, gutter_dir, docGrid;
		// These names do not match the attributes they feed: 304, 307, 305 and 306 become top,
		// right, bottom and left, 310 becomes header, 309 becomes footer, and 308 becomes gutter.
		col_width = (IntValue) sectionProperties.get(304);
		col_space = (IntValue) sectionProperties.get(307);
		col_count = (IntValue) sectionProperties.get(305);
		col_separator = (IntValue) sectionProperties.get(306);
		gutter = (IntValue) sectionProperties.get(310);
		gutter_dir = (IntValue) sectionProperties.get(309);
		docGrid = (IntValue) sectionProperties.get(308);
		if ( col_width != null || col_space != null || 
				col_count != null || 
				col_separator != null ||
				gutter != null ||
				gutter_dir != null ||
				docGrid != null ) {
			x.startElement(WordNames.pageMargins);
			if ( col_width != null )
				x.addAttribute(WordNames.top, col_width.getValue());
			if ( col_space != null )
				x.addAttribute(WordNames.right, col_space.getValue());
			if ( col_count != null )
				x.addAttribute(WordNames.bottom, col_count.getValue());
			if ( col_separator != null )
				x.addAttribute(WordNames.left, col_separator.getValue());
			if ( gutter != null )
				x.addAttribute(WordNames.header, gutter.getValue());
			if ( gutter_dir != null )
				x.addAttribute(WordNames.footer, gutter_dir.getValue());
			if ( docGrid != null )
				x.addAttribute(WordNames.gutter, docGrid.getValue());
			x.endElement();
		}
		
		if ( (value = (IntValue)sectionProperties.get(311)) != null ) {
			x.startElement(WordNames.pageNumberType);
			x.addAttribute(WordNames.start, value.getValue());
			x.endElement();
		}
		
		IntValue verticalAlign =  (IntValue) sectionProperties.get(312);
		IntValue documentFlags = (IntValue) sectionProperties.get(313);
		BoolFlag titlePage = (BoolFlag) sectionProperties.get(314);
		BoolFlag bidi = (BoolFlag) sectionProperties.get(318);
		ListValue lineNumbering = (ListValue)sectionProperties.get(317);

		if ( verticalAlign != null || documentFlags != null || titlePage != null ||
				bidi != null || lineNumbering != null) {
			x.startElement(WordNames.columns);
			if ( bidi != null ) 
				x.addAttribute(WordNames.equalWidth, bidi.isSet());
			if ( documentFlags != null ) 
				x.addAttribute(WordNames.space, documentFlags.getValue());
			if ( verticalAlign != null )
				x.addAttribute(WordNames.number, verticalAlign.getValue());
			if ( titlePage != null )
				x.addAttribute(WordNames.separator, titlePage.isSet());
			if ( lineNumbering != null ) {
				int items = lineNumbering.size();
				for ( int idx = 0; idx < items; ++idx ) {
					ListEntry entry = (ListEntry) lineNumbering.get(idx);
					x.startElement(WordNames.column);
					// Width -1 and space 0 count as unset, and those attributes are then omitted.
					if ( entry.getWidth() != -1 )
						x.addAttribute(WordNames.width, entry.getWidth());
					if ( entry.getSpace() != 0 )
						x.addAttribute(WordNames.space, entry.getSpace());
					x.endElement();
				}
			}
			x.endElement();
		}
		
		BoolFlag f325 = (BoolFlag) sectionProperties.get(325);
		if ( f325 != null && f325.isSet() ) {
			x.beginElement(WordNames.titlePage);
			x.endElement();
		}
		
		// A tracked change (the earlier properties under 396, author 398, date 397) goes last, to
		// the sectPrChange writer that WordXmlWriter keeps.
		NestedValue change = (NestedValue) sectionProperties.get(396);
		if ( change != null ) {
			SectPrChangeWriter changeWriter = ((WordXmlWriter) x).shapeWriter;
			changeWriter.sectionProperties = change.getContent();
			changeWriter.previousColumns = (StringValue) sectionProperties.get(398);
			changeWriter.previousPageSize = (StringValue) sectionProperties.get(397);
			changeWriter.writeElement(x);
		}

		// Clears the set so that one setProperties call yields exactly one sectPr.
		sectionProperties = null;
	}

	/**
	 * Only values that differ from the given defaults are written; start is compared with 1 and
	 * restart with 0.
	 */
	private void writePageNumbering(byte[] eltName, XmlOutput x, PageNumbering f315, int defaultSectionType, int defaultNumberingScheme) 
			throws IOException {
		x.openElement(eltName);
		if ( f315.getPosition() != defaultSectionType ) {
			byte[] typeName = toSectionTypeName(f315.getPosition());
			// An unmapped position falls back to the default position name.
			if ( typeName == null )
				typeName = toSectionTypeName(defaultSectionType);
			x.writeElement(WordNames.notePosition, typeName);
		}
		int schemeNr = f315.getNumberFormat();
		if ( schemeNr != defaultNumberingScheme ) {
			byte[] numberingScheme = NumberFormats.toName(schemeNr);
			x.writeElement(WordNames.numberFormat, numberingScheme);
		}
		int start = f315.getStart();
		if ( start != 1 ) {
			x.writeValueElement(WordNames.numberStart, start);
		}
		
		// Restart 1 and 2 write eachSect and eachPage, any other nonzero value continuous; the
		// element is closed in every case.
		int hyphenStyle = f315.getRestart();
		if ( hyphenStyle != 0 ) {
			switch ( hyphenStyle ) {
			case 1:
				x.writeElement(WordNames.numberRestart, WordNames.eachSection);
				break;
			case 2:
				x.writeElement(WordNames.numberRestart, WordNames.eachPage);
				break;
			default:
				x.writeElement(WordNames.numberRestart, WordNames.continuous);
				break;
			}
		}
		x.closeElement(eltName);
	}

}
