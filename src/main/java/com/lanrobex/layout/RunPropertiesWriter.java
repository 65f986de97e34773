package com.lanrobex.layout;

import java.io.IOException;

public class RunPropertiesWriter extends PropertyWriter {

	protected PropertySet runProperties;
	/**
	 * Highlight names, indexed by the value of property 119; position 0 is "none", so the order
	 * must not change.
	 */
	protected final static byte[][] colorNames = {
			"none".getBytes(),
			"black".getBytes(),
			"blue".getBytes(), 
			"cyan".getBytes(), 
			"green".getBytes(), 
			"magenta".getBytes(),
			"red".getBytes(),
			"yellow".getBytes(),
			"white".getBytes(),
			"darkBlue".getBytes(),
			"darkCyan".getBytes(),
			"darkGreen".getBytes(),
			"darkMagenta".getBytes(),
			"darkRed".getBytes(),
			"darkYellow".getBytes(),
			"darkGray".getBytes(),
			"lightGray".getBytes() 
	};
	
	/**
	 * Underline style names, indexed by property 106; an index outside 0..17 writes no underline
	 * element.
	 */
	protected final static byte[][] borderStyleNames = {
			"none".getBytes(),
			"single".getBytes(),
			"double".getBytes(),
			"thick".getBytes(),
			"dotted".getBytes(),
			"dash".getBytes(),
			"dotDash".getBytes(),
			"dotDotDash".getBytes(),
			"dashLong".getBytes(),
			"wave".getBytes(),
			"wavyDouble".getBytes(),
			"wavyHeavy".getBytes(),
			"dashDotDotHeavy".getBytes(),
			"dashDotHeavy".getBytes(),
			"dashedHeavy".getBytes(),
			"dashLongHeavy".getBytes(),
			"dottedHeavy".getBytes(),
			"words".getBytes() 
	};

	int level = 0;

	public RunPropertiesWriter(WriterContext context) {
		super("rPr".getBytes(), context);
	}
	
	/**
	 * Writes one font attribute. An IndexedColorValue with index 0..7 maps to a theme name and
	 * goes under color_uri; any other index, or any other IntValue, is looked up as a font name
	 * and goes under main_uri.
	 */
	private void writeBorder(XmlOutput out, byte[] main_uri, byte[] color_uri, IntValue value) throws IOException {
		byte[] color_txt = null;
		if ( value instanceof IndexedColorValue ) {
			IndexedColorValue val = (IndexedColorValue)value;
			int index = val.getIndex();
			switch ( index ) {
			case 0:
				color_txt = WordNames.majorEastAsia; 
				break;
			case 1:
				color_txt = WordNames.majorBidi; 
				break;
			case 2:
				color_txt = WordNames.majorAscii; 
				break;
			case 3:
				color_txt = WordNames.majorHAnsi; 
				break;
			case 4:
				color_txt = WordNames.minorEastAsia; 
				break;
			case 5:
				color_txt = WordNames.minorBidi; 
				break;
			case 6:
				color_txt = WordNames.minorAscii; 
				break;
			case 7:
				color_txt = WordNames.minorHAnsi; 
				break;
			default:
				color_txt = null; break;
			}
		}
		
		if ( color_txt != null ) 
			out.writeAttribute(color_uri, color_txt);
		else
			out.writeAttribute(main_uri, context.getFontName(value.getValue()));
	}
	
	public final void setProperties(PropertySet properties) {
		this.runProperties = properties;	
	}

	@Override
	public final void writeContent(XmlOutput out) throws IOException,ParseException2 {
		// With no properties set nothing is written, so the enclosing rPr element is left empty.
		if ( runProperties == null )
			return;

		IntValue value;
		value = (IntValue)runProperties.get(0);
		if ( value != null ) {
			String fontName = this.context.getStyleId(value.getValue());
			if ( fontName != null )
				out.writeValueElement(WordNames.runStyle, fontName);
		}

		IntValue d100 = (IntValue)runProperties.get(100);
		IntValue d101 = (IntValue)runProperties.get(101);
		IntValue d102 = (IntValue)runProperties.get(102);
		IntValue d103 = (IntValue)runProperties.get(103);
		
		// runFonts is opened only when at least one of the four font slots (100..103) is present,
		// so no empty element is written.
		if ( d100 != null || d101 != null || d102 != null || d103 != null ) {
			out.startElement(WordNames.runFonts);
			if ( d100 != null ) writeBorder(out, WordNames.ascii, WordNames.asciiTheme, d100);
			if ( d101 != null ) writeBorder(out, WordNames.cs, WordNames.csTheme, d101);
			if ( d102 != null ) writeBorder(out, WordNames.eastAsia, WordNames.eastAsiaTheme, d102);
			if ( d103 != null ) writeBorder(out, WordNames.hAnsi, WordNames.hAnsiTheme, d103);
			out.endElement();
		}
		
		((WordXmlWriter)out).writeColorRef(WordNames.bold, runProperties, 105, false);
		((WordXmlWriter)out).writeColorRef(WordNames.italic, runProperties, 104, false);
		((WordXmlWriter)out).writeColorRef(WordNames.caps, runProperties, 128, false);
		((WordXmlWriter)out).writeColorRef(WordNames.smallCaps, runProperties, 127, false);
		
		// Value 0 turns both strike kinds off, 1 sets single strike, 2 sets double strike; other
		// values write nothing.
		if ( (value = (IntValue)runProperties.get(114)) != null ) {
			if ( value.getValue() == 0 ) {
				((WordXmlWriter)out).writeToggle(WordNames.strike, false); 
				((WordXmlWriter)out).writeToggle(WordNames.doubleStrike, false);
			}
			if ( value.getValue() == 1 )
				((WordXmlWriter)out).writeToggle(WordNames.strike, true);
			if ( value.getValue() == 2 )
				((WordXmlWriter)out).writeToggle(WordNames.doubleStrike, true);
		}

		// Value 0 turns all four effects off; 1 to 4 each set one effect, and 5 sets both shadow
		// and outline.
		if ( (value = (IntValue)runProperties.get(115)) != null ) {
			if ( value.getValue() == 0 ) {
				((WordXmlWriter)out).writeToggle(WordNames.outline, false);
				((WordXmlWriter)out).writeToggle(WordNames.shadow, false);
				((WordXmlWriter)out).writeToggle(WordNames.emboss, false);
				((WordXmlWriter)out).writeToggle(WordNames.imprint, false);
			}
			if ( value.getValue() == 4 )
				((WordXmlWriter)out).writeToggle(WordNames.outline, true);
			if ( value.getValue() == 2 )
				((WordXmlWriter)out).writeToggle(WordNames.emboss, true);
			if ( value.getValue() == 3 )
				((WordXmlWriter)out).writeToggle(WordNames.imprint, true);
			if ( value.getValue() == 1 )
				((WordXmlWriter)out).writeToggle(WordNames.shadow, true);
			if ( value.getValue() == 5 ) {
				((WordXmlWriter)out).writeToggle(WordNames.shadow,  true);
				((WordXmlWriter)out).writeToggle(WordNames.outline,  true);
			}
		}
			
		((WordXmlWriter)out).writeColorRef(WordNames.vanish, runProperties, 116, false);		
			
		ColorValue f108;
		if ( (f108 = (ColorValue)runProperties.get(108)) != null ) {
			out.startElement(WordNames.color);
			((WordXmlWriter)out).writeColorElement(WordNames.val, WordNames.themeColor, WordNames.themeTint, WordNames.themeShade, f108);
			out.endElement();
		}
		
		if ( (value = (IntValue)runProperties.get(117)) != null )
			out.writeValueElement(WordNames.spacing, value.getValue());

		if ( (value = (IntValue)runProperties.get(129)) != null )
			out.writeValueElement(WordNames.width, value.getValue());
		if ( (value = (IntValue)runProperties.get(130)) != null )
			out.writeValueElement(WordNames.position, value.getValue());
		if ( (value = (IntValue)runProperties.get(107)) != null )
			out.writeValueElement(WordNames.size, value.getValue());
		ColorValue2 f119 = (ColorValue2)runProperties.get(119);
		if ( f119 != null ) {
			int color = f119.getColorIndex();
			// An index outside the table is skipped rather than throwing, so an unknown highlight
			// is simply dropped.
			if ( color >= 0 && color < colorNames.length ) {
				out.writeElement(WordNames.highlight, colorNames[color]);
			}
		}
		if ( ( value = (IntValue)runProperties.get(106) ) != null ) {
			int style = value.getValue();
			if ( style >= 0 && style < borderStyleNames.length ) {
				// The underline color is read only once the style is known to be valid, and is
				// written inside the underline element.
				ColorValue f113 = (ColorValue)runProperties.get(113);
				out.startElement(WordNames.underline);
				out.writeAttribute(Tokens.wPrefix, borderStyleNames[style]);
				if ( f113 != null )
					((WordXmlWriter)out).writeColorElement(WordNames.color, WordNames.themeColor, WordNames.themeTint, WordNames.themeShade, f113);
				out.endElement();
			}
		}
		((WordXmlWriter)out).writeBorder(WordNames.border, (BorderSpec)runProperties.get(120));
		ColorValue fg110 = (ColorValue) runProperties.get(110);
		ColorValue fg109 = (ColorValue) runProperties.get(109);
		IntValue fg111 = (IntValue) runProperties.get(111);
		((WordXmlWriter)out).writeShading(WordNames.shading, fg110, fg109, fg111);
		// Values 0, 1 and 2 map to baseline, superscript and subscript; any other value writes no
		// verticalAlign.
		IntValue f112 = (IntValue) runProperties.get(112); 
		if ( f112 != null ) {
			if ( f112.getValue() == 0 )
				out.writeElement(WordNames.verticalAlign, WordNames.baseline);
			if ( f112.getValue() == 2 )
				out.writeElement(WordNames.verticalAlign, WordNames.subscript);
			if ( f112.getValue() == 1 )
				out.writeElement(WordNames.verticalAlign, WordNames.superscript);			
		}
		((WordXmlWriter)out).writeColorRef(WordNames.rightToLeft, runProperties, 123, false);		
		
		// The earlier properties of a tracked change (138) go to writeSpacing, which writes the
		// rPrChange, with 198 and 197 as its author and date, passed through even when absent.
		NestedValue tabs = (NestedValue)runProperties.get(138);
		if ( tabs != null ) {
			MutableValueList list = (MutableValueList) tabs.getContent();
			((WordXmlWriter)out).writeSpacing(list, 
					(StringValue) runProperties.get(198), 
					(StringValue) runProperties.get(197));
		}
		
		// Clears the set after one write, so each call to writeContent needs a fresh setProperties
		// first; a second call writes nothing.
		runProperties = null;
	}

}
