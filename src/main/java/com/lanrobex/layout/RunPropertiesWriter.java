/*
 * Turns one run's property set into the children of an rPr element. A caller stores the set with
 * setProperties and then triggers writeContent. writeContent reads numbered property keys and maps
 * coded integers to names through switches and the two name tables. It hands colour, toggle,
 * border, shading and change output to WordXmlWriter, so the output must be that type. The stored
 * set is cleared when a write finishes, so each write needs a fresh setProperties call.
 */
package com.lanrobex.layout;

import java.io.IOException;

public class RunPropertiesWriter extends PropertyWriter {

	protected PropertySet runProperties;
	/**
	 * Highlight names, indexed by the colour index of property 119; index 0 writes none, and an
	 * index outside 0..16 writes no highlight element.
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
	 * Underline style names, indexed by the value of property 106 (0..17, where 17 is words); a
	 * value outside that range writes no underline element.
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
	 * goes under themeAttr; any other index, or any other IntValue, is looked up as a font name
	 * and goes under fontAttr.
	 */
	private void writeFontAttribute(XmlOutput out, byte[] fontAttr, byte[] themeAttr, IntValue value) throws IOException {
		byte[] themeName = null;
		// Only an IndexedColorValue can select a theme font; for index 9 the switch leaves
		// themeName null, and the font is then looked up by getValue, not getIndex.
		if ( value instanceof IndexedColorValue ) {
			IndexedColorValue val = (IndexedColorValue)value;
			int index = val.getIndex();
			switch ( index ) {
			case 0:
				themeName = WordNames.majorEastAsia; 
				break;
			case 1:
				themeName = WordNames.majorBidi; 
				break;
			case 2:
				themeName = WordNames.majorAscii; 
				break;
			case 3:
				themeName = WordNames.majorHAnsi; 
				break;
			case 4:
				themeName = WordNames.minorEastAsia; 
				break;
			case 5:
				themeName = WordNames.minorBidi; 
				break;
			case 6:
				themeName = WordNames.minorAscii; 
				break;
			case 7:
				themeName = WordNames.minorHAnsi; 
				break;
			default:
				themeName = null; break;
			}
		}
		
		if ( themeName != null ) 
			out.writeAttribute(themeAttr, themeName);
		else
			out.writeAttribute(fontAttr, context.getFontName(value.getValue()));
	}
	
	public final void setProperties(PropertySet properties) {
		this.runProperties = properties;	
	}

	@Override
	public final void writeContent(XmlOutput out) throws IOException,ParseException2 {
		// With no set stored nothing is written, which also covers a repeated call after the set
		// was cleared at the end.
		if ( runProperties == null )
			return;

		IntValue value;
		// Key 0 holds a style number; it is written as runStyle only when the context resolves it
		// to an id, otherwise it is dropped.
		value = (IntValue)runProperties.get(0);
		if ( value != null ) {
			String styleId = this.context.getStyleId(value.getValue());
			if ( styleId != null )
				out.writeValueElement(WordNames.runStyle, styleId);
		}

		IntValue asciiFont = (IntValue)runProperties.get(100);
		IntValue csFont = (IntValue)runProperties.get(101);
		IntValue eastAsiaFont = (IntValue)runProperties.get(102);
		IntValue hAnsiFont = (IntValue)runProperties.get(103);
		
		// Font keys 100 to 103 share one runFonts element, opened only when at least one is set,
		// with one attribute for each font present.
		if ( asciiFont != null || csFont != null || eastAsiaFont != null || hAnsiFont != null ) {
			out.startElement(WordNames.runFonts);
			if ( asciiFont != null ) writeFontAttribute(out, WordNames.ascii, WordNames.asciiTheme, asciiFont);
			if ( csFont != null ) writeFontAttribute(out, WordNames.cs, WordNames.csTheme, csFont);
			if ( eastAsiaFont != null ) writeFontAttribute(out, WordNames.eastAsia, WordNames.eastAsiaTheme, eastAsiaFont);
			if ( hAnsiFont != null ) writeFontAttribute(out, WordNames.hAnsi, WordNames.hAnsiTheme, hAnsiFont);
			out.endElement();
		}
		
		((WordXmlWriter)out).writeColorRef(WordNames.bold, runProperties, 105, false);
		((WordXmlWriter)out).writeColorRef(WordNames.italic, runProperties, 104, false);
		((WordXmlWriter)out).writeColorRef(WordNames.caps, runProperties, 128, false);
		((WordXmlWriter)out).writeColorRef(WordNames.smallCaps, runProperties, 127, false);
		
		// Key 114: 0 writes both strike and doubleStrike off, 1 turns strike on, 2 turns
		// doubleStrike on; any other value writes nothing.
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

		// Key 115 packs four effects into one code: 0 turns all four off, 1 shadow, 2 emboss, 3
		// imprint, 4 outline, 5 shadow plus outline; other values write nothing.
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
			
		ColorValue textColor;
		// Key 108 is the text colour; writeColorElement receives the attribute names for value,
		// theme colour, tint and shade, and writes them on the color element opened here.
		if ( (textColor = (ColorValue)runProperties.get(108)) != null ) {
			out.startElement(WordNames.color);
			((WordXmlWriter)out).writeColorElement(WordNames.val, WordNames.themeColor, WordNames.themeTint, WordNames.themeShade, textColor);
			out.endElement();
		}
		
		// Keys 117, 129, 130 and 107 each map straight to one value element (spacing, width,
		// position, size), with the integer written unchanged.
		if ( (value = (IntValue)runProperties.get(117)) != null )
			out.writeValueElement(WordNames.spacing, value.getValue());

		if ( (value = (IntValue)runProperties.get(129)) != null )
			out.writeValueElement(WordNames.width, value.getValue());
		if ( (value = (IntValue)runProperties.get(130)) != null )
			out.writeValueElement(WordNames.position, value.getValue());
		if ( (value = (IntValue)runProperties.get(107)) != null )
			out.writeValueElement(WordNames.size, value.getValue());
		// Key 119 must hold a ColorValue2; its colour index picks a name from colorNames, so 2
		// writes blue and 17 writes nothing.
		ColorValue2 highlight = (ColorValue2)runProperties.get(119);
		if ( highlight != null ) {
			int color = highlight.getColorIndex();
			if ( color >= 0 && color < colorNames.length ) {
				out.writeElement(WordNames.highlight, colorNames[color]);
			}
		}
		// Key 106 selects the underline style, so 2 writes double; colour key 113 is read only
		// inside this block, so a colour without a valid style is never written.
		if ( ( value = (IntValue)runProperties.get(106) ) != null ) {
			int style = value.getValue();
			if ( style >= 0 && style < borderStyleNames.length ) {
				ColorValue underlineColor = (ColorValue)runProperties.get(113);
				out.startElement(WordNames.underline);
				out.writeAttribute(Tokens.wPrefix, borderStyleNames[style]);
				if ( underlineColor != null )
					((WordXmlWriter)out).writeColorElement(WordNames.color, WordNames.themeColor, WordNames.themeTint, WordNames.themeShade, underlineColor);
				out.endElement();
			}
		}
		((WordXmlWriter)out).writeBorder(WordNames.border, (BorderSpec)runProperties.get(120));
		// Shading colour 110, fill 109 and pattern 111 go to writeShading even when null, because
		// this code makes no null check before that call.
		ColorValue shadingColor = (ColorValue) runProperties.get(110);
		ColorValue shadingFill = (ColorValue) runProperties.get(109);
		IntValue shadingPattern = (IntValue) runProperties.get(111);
		((WordXmlWriter)out).writeShading(WordNames.shading, shadingColor, shadingFill, shadingPattern);
		IntValue verticalAlign = (IntValue) runProperties.get(112); 
		// Key 112: 0 writes baseline, 1 superscript, 2 subscript; any other value writes nothing.
		if ( verticalAlign != null ) {
			if ( verticalAlign.getValue() == 0 )
				out.writeElement(WordNames.verticalAlign, WordNames.baseline);
			if ( verticalAlign.getValue() == 2 )
				out.writeElement(WordNames.verticalAlign, WordNames.subscript);
			if ( verticalAlign.getValue() == 1 )
				out.writeElement(WordNames.verticalAlign, WordNames.superscript);			
		}
		((WordXmlWriter)out).writeColorRef(WordNames.rightToLeft, runProperties, 123, false);		
		
		// The earlier properties of a tracked change (138) go to writeSpacing, which writes the
		// rPrChange, with 198 and 197 as its author and date, passed through even when absent.
		NestedValue previousProps = (NestedValue)runProperties.get(138);
		if ( previousProps != null ) {
			// The nested content must be a MutableValueList, or the cast throws.
			MutableValueList list = (MutableValueList) previousProps.getContent();
			((WordXmlWriter)out).writeSpacing(list, 
					(StringValue) runProperties.get(198), 
					(StringValue) runProperties.get(197));
		}
		
		// If an exception escapes earlier, this line is not reached and the set stays stored.
		runProperties = null;
	}

}
