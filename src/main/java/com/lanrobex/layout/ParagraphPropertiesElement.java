package com.lanrobex.layout;

import java.io.IOException;

/**
 * Writes a pPr element; the child order below matches the order in which the elements are emitted.
 */
public class ParagraphPropertiesElement extends PropertiesElementWriter {
	private static final byte[][] numberFormats;
	private static final byte[][] levelSuffixes;
	protected PropertySet paragraphProps;
	protected PropertySet frameProps;
	protected PropertySet borderProps;

	public ParagraphPropertiesElement(WordDocument document) {
		super("pPr".getBytes(),document);
	}

	/**
	 * The sets are held only until the next writeContent, which clears them, so each call writes
	 * one paragraph.
	 */
	public final void setProperties(PropertySet props,PropertySet borderProps,PropertySet frameProps) throws IOException {
		this.paragraphProps = props;
		this.borderProps = borderProps;
		this.frameProps = frameProps;
	}

	@Override
	public final void writeContent(XmlWriter output) throws IOException, ParseException2 {
		if(this.paragraphProps != null) {
			WordXmlWriter out = (WordXmlWriter)output;
			IntProperty val = (IntProperty)this.paragraphProps.get(0);

			String styleId;
			if(val != null) {
				styleId = this.document.getStyleId(val.getValue());
				if(styleId != null) {
					out.writeValue(WordNames.P_STYLE, styleId);
				}
			}

			BooleanProperty rpr;
			rpr = (BooleanProperty)this.paragraphProps.get(222);
			if(rpr != null) {
				out.writeOnOff(WordNames.KEEP_NEXT, rpr.getValue());
			}

			rpr = (BooleanProperty)this.paragraphProps.get(223);
			if(rpr != null) {
				out.writeOnOff(WordNames.KEEP_LINES, rpr.getValue());
			}

			rpr = (BooleanProperty)this.paragraphProps.get(224);
			if(rpr != null) {
				out.writeOnOff(WordNames.PAGE_BREAK_BEFORE, rpr.getValue());
			}

			// A list index of -1 means no numbering, so no numPr is written.
			val = (IntProperty)this.paragraphProps.get(209);
			if(val != null && val.getValue() != -1) {
				// The numbering id is resolved before numPr is opened; ilvl, from property 210, is
				// optional.
				int listIdIndex = this.document.getNumId(val.getValue());
				out.startElement(WordNames.NUM_PR);
				val = (IntProperty)this.paragraphProps.get(210);
				if(val != null) {
					out.writeValue(WordNames.ILVL, val.getValue());
				}

				out.writeValue(WordNames.NUM_ID,listIdIndex);
				out.endElement(WordNames.NUM_PR);
			}

			BorderSpec t = (BorderSpec)this.paragraphProps.get(214);
			BorderSpec l = (BorderSpec)this.paragraphProps.get(216);
			BorderSpec b = (BorderSpec)this.paragraphProps.get(215);
			BorderSpec r = (BorderSpec)this.paragraphProps.get(217);
			BorderSpec between = (BorderSpec)this.paragraphProps.get(218);
			BorderSpec bar = (BorderSpec)this.paragraphProps.get(219);
			if(t != null || l != null || b != null || r != null || between != null || bar != null) {
				WordXmlWriter.BorderEntry[] borders = new WordXmlWriter.BorderEntry[] {
						new WordXmlWriter.BorderEntry(WordNames.TOP,t),
						new WordXmlWriter.BorderEntry(WordNames.LEFT,l),
						new WordXmlWriter.BorderEntry(WordNames.BOTTOM,b),
						new WordXmlWriter.BorderEntry(WordNames.RIGHT,r),
						new WordXmlWriter.BorderEntry(WordNames.BETWEEN,between),
						new WordXmlWriter.BorderEntry(WordNames.BAR,bar)};
				out.writeBorderGroup(WordNames.P_BDR, borders);
			}

			ColorValue shdFill = (ColorValue)this.paragraphProps.get(211);
			ColorValue shdbkcolor = (ColorValue)this.paragraphProps.get(212);
			IntValue shdVal = (IntValue)this.paragraphProps.get(213);
			// Called without a null check, so writeShading decides what to do when all three
			// properties are absent.
			out.writeShading(WordNames.SHD,shdFill,shdbkcolor,shdVal);

			ListProperty numpr = (ListProperty)this.paragraphProps.get(221);
			if(numpr != null) {
				out.startElement(WordNames.TABS);
				for(int i = 0; i < numpr.size(); i++) {
					TabStop numLevel = (TabStop)numpr.get(i);
					out.startEmptyElement(WordNames.TAB);
					int start = numLevel.getAlignment();
					// Alignment codes outside 0 to 6 are skipped instead of indexing past the end
					// of the table; for example, 2 writes the third entry.
					if(start >= 0 && start <= 6) {
						byte[] numFmt = numberFormats[start];
						out.writeAttribute(XmlNames.VAL, numFmt);
					}

					start = numLevel.getLeader();
					// Leader 0 writes no attribute, and values outside 1 to 6 are dropped as well.
					if(start != 0) {
						if(start > 0 && start <= 6) {
							byte[] suffix = levelSuffixes[start];
							out.writeAttribute(WordNames.LEADER, suffix);
						}
					}

					out.writeAttribute(WordNames.POS, String.valueOf(numLevel.getPosition()).getBytes());
					out.closeEmptyElement();
				}
				out.endElement(WordNames.TABS);
			}

			rpr = (BooleanProperty)this.paragraphProps.get(220);
			if(rpr != null) {
				out.writeOnOff(WordNames.WIDOW_CONTROL, rpr.getValue());
			}

			IntProperty left = (IntProperty)this.paragraphProps.get(203);
			IntProperty right = (IntProperty)this.paragraphProps.get(204);
			IntProperty hanging = (IntProperty)this.paragraphProps.get(206);
			IntProperty firstLine = (IntProperty)this.paragraphProps.get(205);
			// Properties 203 to 206 are written as the spacing before, after and line values plus
			// the line rule, even though their variable names suggest indents.
			if(left != null || right != null || hanging != null || firstLine != null) {
				out.startEmptyElement(WordNames.SPACING);
				byte[] align;
				if(left != null) {
					align = String.valueOf(left.getValue()).getBytes();
					out.writeAttribute(WordNames.BEFORE, align);
				}

				if(right != null) {
					align = String.valueOf(right.getValue()).getBytes();
					out.writeAttribute(WordNames.AFTER, align);
				}

				if(hanging != null) {
					align = String.valueOf(hanging.getValue()).getBytes();
					out.writeAttribute(WordNames.LINE, align);
				}

				if(firstLine != null) {
					int firstLineAlign = firstLine.getValue();
					align = WordNames.AUTO;
					// Rules 0 to 2 select auto, atLeast or exact; any other value keeps auto.
					switch(firstLineAlign) {
					case 0:
						align = WordNames.AUTO;
						break;
					case 1:
						align = WordNames.AT_LEAST;
						break;
					case 2:
						align = WordNames.EXACT;
					}

					out.writeAttribute(WordNames.LINE_RULE, align);
				}

				out.closeEmptyElement();
			}

			// Properties 200 to 202 become the ind left, right and first-line values.
			val = (IntProperty)this.paragraphProps.get(200);
			IntProperty after = (IntProperty)this.paragraphProps.get(201);
			IntProperty line = (IntProperty)this.paragraphProps.get(202);
			if(val != null || after != null || line != null) {
				out.startEmptyElement(WordNames.IND);
				byte[] space;
				if(val != null) {
					space = String.valueOf(val.getValue()).getBytes();
					out.writeAttribute(WordNames.LEFT, space);
				}

				if(after != null) {
					space = String.valueOf(after.getValue()).getBytes();
					out.writeAttribute(WordNames.RIGHT, space);
				}

				if(line != null) {
					int lineVal = line.getValue();
					// a negative indent is written as a hanging indent
					if(lineVal >= 0) {
						space = String.valueOf(lineVal).getBytes();
						out.writeAttribute(WordNames.FIRST_LINE, space);
					} else {
						// The value is negated so the hanging attribute stays positive; for
						// example, -360 is written as hanging="360".
						space = String.valueOf(-lineVal).getBytes();
						out.writeAttribute(WordNames.HANGING, space);
					}
				}

				out.closeEmptyElement();
			}

			val = (IntProperty)this.paragraphProps.get(208);
			if(val != null) {
				out.writeAlignment(WordNames.JC, val.getValue());
			}


			// Empty sets are skipped so that no empty child element is written.
			if(this.borderProps != null && !this.borderProps.isEmpty()) {
				out.writeRunProps(this.borderProps);
			}

			if(this.frameProps != null && !this.frameProps.isEmpty()) {
				out.writeNumbering(this.frameProps);
			}

			// Property 296 holds the previous paragraph properties; the author (299) and date (297)
			// are passed along with it to writeTabs, which writes the pPrChange.
			NestedProperty tabNode = (NestedProperty)this.paragraphProps.get(296);
			if(tabNode != null) {
				PropertySet addList = tabNode.getValue();
				ValueProperty clear = (ValueProperty)this.paragraphProps.get(299);
				ValueProperty delete = (ValueProperty)this.paragraphProps.get(297);
				out.writeTabs(addList, clear,delete);
			}

			// Clearing the fields makes a repeat write without a new setProperties call write
			// nothing.
			this.paragraphProps = null;
			this.borderProps = null;
			this.frameProps = null;
		}
	}

	static {
		// Indexed by tab alignment code 0 to 6.
		numberFormats = new byte[][] {WordNames.CLEAR,WordNames.LEFT,WordNames.CENTER,WordNames.RIGHT,"decimal".getBytes(),WordNames.BAR,WordNames.NUM};
		// Indexed by leader code; entry 0 is never used because leader 0 is skipped above.
		levelSuffixes = new byte[][] {"none".getBytes(),"none".getBytes(),"dot".getBytes(),"hyphen".getBytes(),"underscore".getBytes(),"heavy".getBytes(),"middleDot".getBytes()};
	}

}
