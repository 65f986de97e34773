/*
 * Writes a pPr element from a paragraph property set plus two optional sets given to
 * setProperties. writeContent emits children in a fixed order: style, keep and page-break flags,
 * numbering, borders, shading, tabs, bidi, spacing, indentation and justification, then the two
 * extra sets and the change record. Most children appear only when their source property exists.
 * After a write the three stored sets are cleared, so each pPr needs a new setProperties call.
 * With no paragraph set, nothing is written and the other two sets are kept.
 */
package com.lanrobex.layout;

import java.io.IOException;

public class ParagraphPropertiesElement extends PropertiesElementWriter {
	/**
	 * This array is indexed by tab alignment codes 0 to 6, filled in the static block.
	 */
	private static final byte[][] tabAlignments;
	private static final byte[][] tabLeaders;
	protected PropertySet paragraphProps;
	protected PropertySet frameProps;
	protected PropertySet borderProps;

	public ParagraphPropertiesElement(WordDocument document) {
		super("pPr".getBytes(),document);
	}

	/**
	 * This only stores references; nothing is written until writeContent.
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
				// A style index for which the document returns no id writes no pStyle.
				styleId = this.document.getStyleId(val.getValue());
				if(styleId != null) {
					out.writeValue(WordNames.P_STYLE, styleId);
				}
			}

			BooleanProperty flag;
			flag = (BooleanProperty)this.paragraphProps.get(222);
			if(flag != null) {
				out.writeOnOff(WordNames.KEEP_NEXT, flag.getValue());
			}

			flag = (BooleanProperty)this.paragraphProps.get(223);
			if(flag != null) {
				out.writeOnOff(WordNames.KEEP_LINES, flag.getValue());
			}

			flag = (BooleanProperty)this.paragraphProps.get(224);
			if(flag != null) {
				out.writeOnOff(WordNames.PAGE_BREAK_BEFORE, flag.getValue());
			}

			val = (IntProperty)this.paragraphProps.get(209);
			// Property 209 is a list index, where -1 means no numbering. It becomes a numId
			// through the document, and the ilvl from property 210 is written before the numId.
			if(val != null && val.getValue() != -1) {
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
			// The group is written when any side is set, and all six entries go to
			// writeBorderGroup, including null sides.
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
			// This is called even when all three shading values are null; what gets written then
			// is up to writeShading.
			out.writeShading(WordNames.SHD,shdFill,shdbkcolor,shdVal);

			ListProperty tabs = (ListProperty)this.paragraphProps.get(221);
			if(tabs != null) {
				out.startElement(WordNames.TABS);
				for(int i = 0; i < tabs.size(); i++) {
					TabStop tabStop = (TabStop)tabs.get(i);
					out.startEmptyElement(WordNames.TAB);
					int code = tabStop.getAlignment();
					// Codes outside 0 to 6 write no val attribute; code 4, for example, writes
					// "decimal".
					if(code >= 0 && code <= 6) {
						byte[] alignment = tabAlignments[code];
						out.writeAttribute(XmlNames.VAL, alignment);
					}

					code = tabStop.getLeader();
					// Leader 0 and codes outside 1 to 6 write no leader. Code 2 writes "dot", and
					// code 1 writes "none".
					if(code != 0) {
						if(code > 0 && code <= 6) {
							byte[] leader = tabLeaders[code];
							out.writeAttribute(WordNames.LEADER, leader);
						}
					}

					// pos is written for every tab, as the decimal form of the position.
					out.writeAttribute(WordNames.POS, String.valueOf(tabStop.getPosition()).getBytes());
					out.closeEmptyElement();
				}
				out.endElement(WordNames.TABS);
			}

			flag = (BooleanProperty)this.paragraphProps.get(220);
			if(flag != null) {
				out.writeOnOff(WordNames.BIDI, flag.getValue());
			}

			IntProperty spacingBefore = (IntProperty)this.paragraphProps.get(203);
			IntProperty spacingAfter = (IntProperty)this.paragraphProps.get(204);
			IntProperty spacingLine = (IntProperty)this.paragraphProps.get(206);
			IntProperty lineRule = (IntProperty)this.paragraphProps.get(205);
			// Properties 203 to 206 are written as the spacing before, after and line values plus
			// the line rule.
			if(spacingBefore != null || spacingAfter != null || spacingLine != null || lineRule != null) {
				// Each attribute appears only when its property exists, so with only a line rule
				// set the element carries just lineRule.
				out.startEmptyElement(WordNames.SPACING);
				byte[] attrValue;
				if(spacingBefore != null) {
					attrValue = String.valueOf(spacingBefore.getValue()).getBytes();
					out.writeAttribute(WordNames.BEFORE, attrValue);
				}

				if(spacingAfter != null) {
					attrValue = String.valueOf(spacingAfter.getValue()).getBytes();
					out.writeAttribute(WordNames.AFTER, attrValue);
				}

				if(spacingLine != null) {
					attrValue = String.valueOf(spacingLine.getValue()).getBytes();
					out.writeAttribute(WordNames.LINE, attrValue);
				}

				if(lineRule != null) {
					int lineRuleCode = lineRule.getValue();
					// The preset means a rule code other than 0, 1 or 2 still writes auto.
					attrValue = WordNames.AUTO;
					switch(lineRuleCode) {
					case 0:
						attrValue = WordNames.AUTO;
						break;
					case 1:
						attrValue = WordNames.AT_LEAST;
						break;
					case 2:
						attrValue = WordNames.EXACT;
					}

					out.writeAttribute(WordNames.LINE_RULE, attrValue);
				}

				out.closeEmptyElement();
			}

			val = (IntProperty)this.paragraphProps.get(200);
			IntProperty indentRight = (IntProperty)this.paragraphProps.get(201);
			IntProperty indentFirst = (IntProperty)this.paragraphProps.get(202);
			if(val != null || indentRight != null || indentFirst != null) {
				out.startEmptyElement(WordNames.IND);
				byte[] attrValue;
				// val, reused here, now holds property 200, the left indent.
				if(val != null) {
					attrValue = String.valueOf(val.getValue()).getBytes();
					out.writeAttribute(WordNames.LEFT, attrValue);
				}

				if(indentRight != null) {
					attrValue = String.valueOf(indentRight.getValue()).getBytes();
					out.writeAttribute(WordNames.RIGHT, attrValue);
				}

				if(indentFirst != null) {
					// For example, -360 gives hanging="360", while 360 gives firstLine="360".
					int indentFirstValue = indentFirst.getValue();
					// a negative indent is written as a hanging indent
					if(indentFirstValue >= 0) {
						attrValue = String.valueOf(indentFirstValue).getBytes();
						out.writeAttribute(WordNames.FIRST_LINE, attrValue);
					} else {
						attrValue = String.valueOf(-indentFirstValue).getBytes();
						out.writeAttribute(WordNames.HANGING, attrValue);
					}
				}

				out.closeEmptyElement();
			}

			val = (IntProperty)this.paragraphProps.get(208);
			if(val != null) {
				out.writeAlignment(WordNames.JC, val.getValue());
			}


			// The extra sets go out after jc and only when they hold something: borderProps
			// through writeRunProps and frameProps through writeNumbering.
			if(this.borderProps != null && !this.borderProps.isEmpty()) {
				out.writeRunProps(this.borderProps);
			}

			if(this.frameProps != null && !this.frameProps.isEmpty()) {
				out.writeNumbering(this.frameProps);
			}

			// Property 296 holds the previous paragraph properties; the author (299) and date (297)
			// are passed along with it to writeTabs, which writes the pPrChange.
			NestedProperty changeNode = (NestedProperty)this.paragraphProps.get(296);
			if(changeNode != null) {
				PropertySet previousProps = changeNode.getValue();
				ValueProperty author = (ValueProperty)this.paragraphProps.get(299);
				ValueProperty date = (ValueProperty)this.paragraphProps.get(297);
				out.writeTabs(previousProps, author,date);
			}

			// Clearing these stops a second writeContent from writing the same properties again
			// without a new setProperties call.
			this.paragraphProps = null;
			this.borderProps = null;
			this.frameProps = null;
		}
	}

	static {
		// Codes map by position: 0 clear, 1 left, 2 center, 3 right, 4 decimal, 5 bar and 6 num.
		tabAlignments = new byte[][] {WordNames.CLEAR,WordNames.LEFT,WordNames.CENTER,WordNames.RIGHT,"decimal".getBytes(),WordNames.BAR,WordNames.NUM};
		// Index 0 is never read, because leader 0 is skipped; codes 1 to 6 map to none, dot,
		// hyphen, underscore, heavy and middleDot.
		tabLeaders = new byte[][] {"none".getBytes(),"none".getBytes(),"dot".getBytes(),"hyphen".getBytes(),"underscore".getBytes(),"heavy".getBytes(),"middleDot".getBytes()};
	}

}
