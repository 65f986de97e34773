/*
 * Turns one section's property set into the children of a sectPr element. The set is stored by
 * setProperties and read by writeContent through numbered keys and SectionData constants. Each
 * group's element is written only when one of its keys is present. A tracked change is handed to
 * the SectPrChangeWriter held by the WordXmlWriter output. The stored set is cleared after a
 * write, so setProperties must come before each call.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class SectionPropertiesWriter extends PropertyWriter {

	public SectionPropertiesWriter(WriterContext context) {
		super("sectPr".getBytes(), context);
	}
	
	protected PropertySet sectionProperties;

	/**
	 * Writes one reference element with a type attribute and an id attribute in the relationships
	 * namespace; the index of that namespace is looked up from the output on every call.
	 */
	private static void writeReference(XmlOutput x, byte[] element, byte[] kind, String id) throws IOException {
		x.startElement(element);
		x.writeAttribute(WordNames.type, kind);
		int relNamespace = x.namespaceIndex("http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		x.writeAttribute(relNamespace, WordNames.relationshipId, id.getBytes());
		x.endElement();
	}
	
	/**
	 * Maps note positions 0..3 to docEnd, sectionEnd, pageBottom and beneathText; any other value
	 * gives null, which writePageNumbering replaces with its default.
	 */
	private static byte[] toNotePositionName(int value) {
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
		
		// Header keys are 319 default, 321 first and 320 even, and footer keys are 322 default,
		// 324 first and 323 even, so the key order is not the order of the types.
		if ( (value = (IntValue)sectionProperties.get(319)) != null ) {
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
		
		PageNumbering noteProps = (PageNumbering) sectionProperties.get(315);
		if ( noteProps != null )
			writePageNumbering(WordNames.footnoteProperties, x, noteProps, 0, 0);
		// Property 316 (endnotes) is written with defaults 3 and 3, unlike 315 (footnotes), which
		// uses 0 and 0.
		noteProps = (PageNumbering) sectionProperties.get(316);
		if ( noteProps != null )
			writePageNumbering(WordNames.endnoteProperties, x, noteProps, 3, 3);

		// Key 300 chooses the break type; an unknown code such as 7 still writes a type element,
		// as nextPage.
		if ( (value = (IntValue)sectionProperties.get(300)) != null ) {
			byte[] type = null;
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
		
		// pageSize is written when orientation, width or height is present; only orientation 1
		// adds landscape, so an orientation of 0 alone yields a pageSize element with no
		// attributes.
		IntValue orient = (IntValue) sectionProperties.get(301);
		IntValue pageWidth = (IntValue)sectionProperties.get(SectionData.WIDTH);
		IntValue pageHeight = (IntValue)sectionProperties.get(SectionData.HEIGHT);
		if ( orient != null || pageWidth != null || pageHeight != null ) {
			x.startElement(WordNames.pageSize);
			if ( pageWidth != null )
				x.addAttribute(WordNames.width, pageWidth.getValue());
			if ( pageHeight != null )
				x.addAttribute(WordNames.height, pageHeight.getValue());
			if ( orient != null && orient.getValue() == 1 )
				x.writeAttribute(WordNames.orientation, WordNames.landscape);
			x.endElement();
		}
		
		IntValue marginTop, marginRight, marginBottom, marginLeft,
			marginHeader, marginFooter, marginGutter;
		// Properties 304, 307, 305 and 306 become top, right, bottom and left, 310 becomes header,
		// 309 becomes footer, and 308 becomes gutter.
		marginTop = (IntValue) sectionProperties.get(SectionData.MARGIN_TOP);
		marginRight = (IntValue) sectionProperties.get(SectionData.MARGIN_RIGHT);
		marginBottom = (IntValue) sectionProperties.get(SectionData.MARGIN_BOTTOM);
		marginLeft = (IntValue) sectionProperties.get(SectionData.MARGIN_LEFT);
		marginHeader = (IntValue) sectionProperties.get(SectionData.HEADER);
		marginFooter = (IntValue) sectionProperties.get(SectionData.FOOTER);
		marginGutter = (IntValue) sectionProperties.get(SectionData.MARGIN_GUTTER);
		if ( marginTop != null || marginRight != null || 
				marginBottom != null || 
				marginLeft != null ||
				marginHeader != null ||
				marginFooter != null ||
				marginGutter != null ) {
			// Only the margins present become attributes, in the order top, right, bottom, left,
			// header, footer, gutter.
			x.startElement(WordNames.pageMargins);
			if ( marginTop != null )
				x.addAttribute(WordNames.top, marginTop.getValue());
			if ( marginRight != null )
				x.addAttribute(WordNames.right, marginRight.getValue());
			if ( marginBottom != null )
				x.addAttribute(WordNames.bottom, marginBottom.getValue());
			if ( marginLeft != null )
				x.addAttribute(WordNames.left, marginLeft.getValue());
			if ( marginHeader != null )
				x.addAttribute(WordNames.header, marginHeader.getValue());
			if ( marginFooter != null )
				x.addAttribute(WordNames.footer, marginFooter.getValue());
			if ( marginGutter != null )
				x.addAttribute(WordNames.gutter, marginGutter.getValue());
			x.endElement();
		}
		
		// The first page number goes into the start attribute of pageNumberType.
		if ( (value = (IntValue)sectionProperties.get(SectionData.PAGESTART)) != null ) {
			x.startElement(WordNames.pageNumberType);
			x.addAttribute(WordNames.start, value.getValue());
			x.endElement();
		}
		
		IntValue columnCount =  (IntValue) sectionProperties.get(SectionData.COLUMNS_COUNT);
		IntValue columnSpace = (IntValue) sectionProperties.get(SectionData.COLUMNS_SPACE);
		BoolFlag separator = (BoolFlag) sectionProperties.get(SectionData.SEPARATOR);
		BoolFlag equalWidth = (BoolFlag) sectionProperties.get(SectionData.EQUALWIDTH);
		ListValue columnList = (ListValue)sectionProperties.get(317);

		// The columns element opens when any of five column keys is present; its attributes come
		// first, then one column child for each entry in list 317.
		if ( columnCount != null || columnSpace != null || separator != null ||
				equalWidth != null || columnList != null) {
			x.startElement(WordNames.columns);
			if ( equalWidth != null ) 
				x.addAttribute(WordNames.equalWidth, equalWidth.isSet());
			if ( columnSpace != null ) 
				x.addAttribute(WordNames.space, columnSpace.getValue());
			if ( columnCount != null )
				x.addAttribute(WordNames.number, columnCount.getValue());
			if ( separator != null )
				x.addAttribute(WordNames.separator, separator.isSet());
			if ( columnList != null ) {
				int items = columnList.size();
				for ( int idx = 0; idx < items; ++idx ) {
					ListEntry entry = (ListEntry) columnList.get(idx);
					x.startElement(WordNames.column);
					// A width of -1 and a space of 0 count as unset, so an entry with both writes
					// a bare column element.
					if ( entry.getWidth() != -1 )
						x.addAttribute(WordNames.width, entry.getWidth());
					if ( entry.getSpace() != 0 )
						x.addAttribute(WordNames.space, entry.getSpace());
					x.endElement();
				}
			}
			x.endElement();
		}
		
		BoolFlag titlePage = (BoolFlag) sectionProperties.get(325);
		// A title page flag that is present but false writes nothing, the same as an absent one.
		if ( titlePage != null && titlePage.isSet() ) {
			x.beginElement(WordNames.titlePage);
			x.endElement();
		}
		
		// A tracked change (the earlier properties under 396, author 398, date 397) goes last, to
		// the sectPrChange writer that WordXmlWriter keeps.
		NestedValue change = (NestedValue) sectionProperties.get(396);
		if ( change != null ) {
			// The change writer is shared through the output, so its fields are overwritten here
			// for each section, just before its writeElement call.
			SectPrChangeWriter changeWriter = ((WordXmlWriter) x).shapeWriter;
			changeWriter.sectionProperties = change.getContent();
			changeWriter.author = (StringValue) sectionProperties.get(398);
			changeWriter.date = (StringValue) sectionProperties.get(397);
			changeWriter.writeElement(x);
		}

		// Clearing the set means a repeated call without setProperties writes nothing.
		sectionProperties = null;
	}

	/**
	 * Each child is written only when it differs from its default: position from defaultPosition,
	 * format from defaultNumberingScheme, start from 1, restart from 0; with all defaults the
	 * element is still opened and closed, with no children.
	 */
	private void writePageNumbering(byte[] eltName, XmlOutput x, PageNumbering noteProps, int defaultPosition, int defaultNumberingScheme) 
			throws IOException {
		x.openElement(eltName);
		// Example: a footnote position of 7 differs from 0, maps to null and is written as docEnd;
		// an endnote position of 3 equals its default and is left out.
		if ( noteProps.getPosition() != defaultPosition ) {
			byte[] positionName = toNotePositionName(noteProps.getPosition());
			if ( positionName == null )
				positionName = toNotePositionName(defaultPosition);
			x.writeElement(WordNames.notePosition, positionName);
		}
		int schemeNr = noteProps.getNumberFormat();
		if ( schemeNr != defaultNumberingScheme ) {
			byte[] numberingScheme = NumberFormats.toName(schemeNr);
			x.writeElement(WordNames.numberFormat, numberingScheme);
		}
		int start = noteProps.getStart();
		if ( start != 1 ) {
			x.writeValueElement(WordNames.numberStart, start);
		}
		
		// Restart 1 and 2 write eachSect and eachPage, any other nonzero value continuous; the
		// element is closed in every case.
		int restart = noteProps.getRestart();
		if ( restart != 0 ) {
			switch ( restart ) {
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
