/*
 * Feeds WordprocessingML text through a ParseContext to element handlers and checks the property
 * values they report. Body stands in as the root: it sends pPr, rPr, tcPr and sectPr children to
 * one parser each and collects every callback into a list in document order, so tests read the
 * lists by position. Other tests use SdtBlockHandler or TrackedSectPrHandler directly as the root,
 * with Beans as their sink, to check the schema objects those handlers build. Property keys are
 * the parsers' numeric ids, read back through intAt and flagAt.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads WordprocessingML through the element handlers, the way an import feeds a part's XML to a
 * handler tree, and checks what reaches the listeners.
 */
public class WordprocessingReadTest {

	/**
	 * Namespace declarations for the w and r prefixes. Every root element the tests write carries
	 * them, and r is needed for the r:id on header references.
	 */
	private static final String W = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" "
			+ "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

	/**
	 * Stands for the body handler of an import: hands pPr, rPr, tcPr and sectPr to their handlers
	 * and reads every other element through, keeping what the handlers report.
	 */
	static final class Body extends ElementHandler implements ParagraphPropertiesParser.ParagraphFinisher,
			RunProperties2.Listener, TcPr.PropsSink, SectPrHandler.SectPrListener {

		/**
		 * Each handler is built once per Body with this Body as its listener, so every pPr, rPr,
		 * tcPr or sectPr in one read reports into the same lists below.
		 */
		final ParagraphPropertiesParser paragraphHandler;
		final RunProperties2 runHandler;
		final TcPr cellHandler;
		final SectPrHandler sectionHandler;
		/**
		 * Filled in callback order. paragraphs and marks are added together, so index i of each
		 * belongs to the same pPr.
		 */
		final List<PropertySet> paragraphs = new ArrayList<PropertySet>();
		final List<PropertyList> marks = new ArrayList<PropertyList>();
		final List<PropertyList> runs = new ArrayList<PropertyList>();
		final List<CellProps> cells = new ArrayList<CellProps>();
		final List<SectPrValues> sections = new ArrayList<SectPrValues>();

		/**
		 * One sheet is shared by all four handlers, so styles, numbering and header ids registered
		 * on it are visible to each of them.
		 */
		Body(StyleSheet sheet) {
			super("document");
			paragraphHandler = new ParagraphPropertiesParser(this, sheet);
			runHandler = new RunProperties2(this, sheet);
			cellHandler = new TcPr(this, sheet);
			sectionHandler = new SectPrHandler(sheet, this);
		}

		@Override
		public void onChild(ParseContext context, String name, Attributes attributes) throws SAXException {
			String local = getLocalName(name, context);
			// Only these four local names get a handler. An rPr nested inside pPr is seen by the
			// paragraph handler and not here, so runs receives only run-level rPr, and the
			// paragraph mark arrives through marks instead.
			ElementHandler handler = "pPr".equals(local) ? paragraphHandler : "rPr".equals(local) ? runHandler
					: "tcPr".equals(local) ? cellHandler : "sectPr".equals(local) ? sectionHandler : null;
			// Other elements, such as p, r, tbl and the body itself, get no handler here. Their
			// children still come back to onChild, which is how an rPr inside w:r is reached.
			if (handler != null) {
				startChild(handler, context, name, attributes);
			}
		}

		@Override
		public void apply(PropertySet properties, PropertyList mark, FrameProps frame) {
			paragraphs.add(properties);
			marks.add(mark);
		}

		@Override
		public void setPendingProps(PropertyList properties) {
			runs.add(properties);
		}

		@Override
		public void accept(CellProps properties) {
			cells.add(properties);
		}

		@Override
		public void apply(SectPrValues properties) {
			sections.add(properties);
		}
	}

	/**
	 * Normal is registered before Heading1. The tests read Heading1 back as 1 and an unregistered
	 * style as 0. Numbering id 3 is tied to 7, so numId 3 in a paragraph comes back as 7. rId7 is
	 * the header id the section's headerReference points at.
	 */
	private static StyleSheet sheet(ColorResolver theme) {
		StyleSheet sheet = new StyleSheet(theme);
		sheet.registerStyle("Normal");
		sheet.registerStyle("Heading1");
		sheet.addNumbering(3, 7);
		sheet.addHeader("rId7");
		return sheet;
	}

	private static Body read(StyleSheet sheet, String body) throws Exception {
		Body handler = new Body(sheet);
		// Wraps the fragment in document and body so Body receives it as children of a body, with
		// both namespaces declared on the root.
		String xml = "<w:document " + W + "><w:body>" + body + "</w:body></w:document>";
		new ParseContext(handler).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return handler;
	}

	/**
	 * A missing key gives null, and the call on it then throws NullPointerException, so a test
	 * fails loudly when a property was not set; a value of another type throws ClassCastException.
	 * Runs, cells and sections are passed here too, so they are PropertySet types.
	 */
	private static int intAt(PropertySet properties, int key) {
		return ((IntValue) properties.get(key)).getValue();
	}

	private static boolean flagAt(PropertySet properties, int key) {
		return ((BoolFlag) properties.get(key)).booleanValue();
	}

	@Test
	public void readsParagraphRunTableAndSectionProperties() throws Exception {
		Body body = read(sheet(null), "<w:p><w:pPr>"
				+ "<w:pStyle w:val=\"Heading1\"/><w:keepNext/>"
				+ "<w:numPr><w:ilvl w:val=\"1\"/><w:numId w:val=\"3\"/></w:numPr>"
				+ "<w:pBdr><w:bottom w:val=\"double\" w:sz=\"6\" w:color=\"FF0000\"/></w:pBdr>"
				+ "<w:tabs><w:tab w:val=\"right\" w:pos=\"9000\" w:leader=\"dot\"/></w:tabs>"
				+ "<w:spacing w:before=\"240\" w:after=\"120\" w:line=\"360\" w:lineRule=\"exact\"/>"
				+ "<w:ind w:left=\"720\" w:hanging=\"360\"/><w:jc w:val=\"center\"/>"
				+ "<w:rPr><w:b/></w:rPr>"
				+ "<w:pPrChange w:id=\"4\" w:author=\"Ann\" w:date=\"2020-01-02T00:00:00Z\">"
				+ "<w:pPr><w:jc w:val=\"right\"/></w:pPr></w:pPrChange>"
				+ "</w:pPr>"
				+ "<w:r><w:rPr><w:b/><w:i w:val=\"0\"/><w:sz w:val=\"28\"/><w:color w:val=\"1F497D\"/>"
				+ "<w:u w:val=\"double\"/><w:highlight w:val=\"yellow\"/><w:vertAlign w:val=\"superscript\"/>"
				+ "<w:rPrChange w:author=\"Bob\" w:date=\"2020-01-03T00:00:00Z\"><w:rPr><w:b w:val=\"0\"/></w:rPr>"
				+ "</w:rPrChange></w:rPr><w:t>Hello</w:t></w:r></w:p>"
				+ "<w:tbl><w:tr><w:tc><w:tcPr><w:tcW w:w=\"2400\" w:type=\"dxa\"/><w:gridSpan w:val=\"2\"/>"
				+ "<w:vMerge w:val=\"restart\"/><w:vAlign w:val=\"center\"/>"
				+ "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"D9D9D9\"/>"
				+ "<w:tcBorders><w:top w:val=\"single\" w:sz=\"8\" w:color=\"auto\"/></w:tcBorders>"
				+ "</w:tcPr><w:p/></w:tc></w:tr></w:tbl>"
				+ "<w:sectPr><w:headerReference w:type=\"default\" r:id=\"rId7\"/><w:type w:val=\"continuous\"/>"
				+ "<w:pgSz w:w=\"16838\" w:h=\"11906\" w:orient=\"landscape\"/>"
				+ "<w:pgMar w:top=\"1440\" w:right=\"1800\" w:bottom=\"1440\" w:left=\"1800\" w:header=\"851\""
				+ " w:footer=\"992\" w:gutter=\"0\"/><w:pgNumType w:start=\"3\"/>"
				+ "<w:cols w:num=\"2\" w:space=\"425\" w:sep=\"1\" w:equalWidth=\"0\">"
				+ "<w:col w:w=\"4000\" w:space=\"425\"/><w:col w:w=\"4281\"/></w:cols><w:titlePg/>"
				+ "<w:sectPrChange w:id=\"9\" w:author=\"Cy\" w:date=\"2020-01-04T00:00:00Z\">"
				+ "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/></w:sectPr></w:sectPrChange>"
				+ "</w:sectPr>");

		// The first paragraph's pPr. Each child element lands under its own key of this one set.
		PropertySet paragraph = body.paragraphs.get(0);
		assertEquals(1, intAt(paragraph, 0));
		assertTrue(flagAt(paragraph, 222));
		assertEquals(7, intAt(paragraph, 209));
		assertEquals(1, intAt(paragraph, 210));
		BorderSpec bottom = (BorderSpec) paragraph.get(215);
		assertEquals(3, bottom.getStyle());
		assertEquals(6, bottom.getWidth());
		// Six-digit hex colours come back as ARGB with full alpha, so FF0000 reads 0xffff0000.
		assertEquals(0xffff0000, bottom.getColor().getRgb());
		TabStop tab = ((TabList) paragraph.get(221)).getTabs().get(0);
		assertEquals(3, tab.getAlignment());
		assertEquals(9000, tab.getPosition());
		assertEquals(2, tab.getLeader());
		assertEquals(240, intAt(paragraph, 203));
		assertEquals(120, intAt(paragraph, 204));
		assertEquals(360, intAt(paragraph, 206));
		assertEquals(1, intAt(paragraph, 205));
		assertEquals(720, intAt(paragraph, 200));
		// A hanging indent of 360 is stored as -360.
		assertEquals(-360, intAt(paragraph, 202));
		assertEquals(1, intAt(paragraph, 208));
		// The revision's author and id from pPrChange are kept as strings on the current paragraph
		// set itself.
		assertEquals("Ann", ((StringValue) paragraph.get(299)).getText());
		assertEquals("4", ((StringValue) paragraph.get(298)).getText());
		// The inner pPr of pPrChange does not override the current values. The current jc, center,
		// still reads 1, while the nested earlier set holds right, which reads 2.
		PropertyMap before = ((NestedValue) ((NestedValue) paragraph.get(296)).getProps().get(1804)).getProps();
		assertEquals(2, ((IntValue) before.get(208)).getValue());
		// The rPr inside pPr reaches the listener as the mark, separate from the run's own rPr.
		assertTrue(flagAt(body.marks.get(0), 105));

		PropertyList run = body.runs.get(0);
		assertTrue(flagAt(run, 105));
		// An explicit off value is stored as a false flag, not dropped.
		assertFalse(flagAt(run, 104));
		assertEquals(28, intAt(run, 107));
		assertEquals(0xff1f497d, ((ColorValue) run.get(108)).getRgb());
		assertEquals(2, intAt(run, 106));
		assertEquals(7, ((ColorValue2) run.get(119)).getColorIndex());
		assertEquals(1, intAt(run, 112));
		// The rPrChange carries no w:id, yet its inner rPr still arrives as a nested set of
		// earlier values.
		PropertyMap earlier = ((NestedValue) ((NestedValue) run.get(138)).getProps().get(1805)).getProps();
		assertFalse(((BoolFlag) earlier.get(105)).booleanValue());

		CellProps cell = body.cells.get(0);
		WidthValue width = (WidthValue) cell.get(503);
		// A dxa width reports unit type 2. A pct width, in unitsAndColours, reports unit type 1.
		assertEquals(2, width.getUnitType());
		assertEquals(2400, width.getValue());
		assertEquals(2, intAt(cell, 501));
		assertEquals(0, intAt(cell, 519));
		assertEquals(1, intAt(cell, 514));
		assertEquals(0xffd9d9d9, ((ColorValue) cell.get(516)).getRgb());
		// auto in a shading colour is kept as an auto ColorValue rather than as a number.
		assertTrue(((ColorValue) cell.get(515)).isAuto());
		assertEquals(0, intAt(cell, 517));
		assertEquals(8, ((BorderSpec) cell.get(508)).getWidth());

		// Values come from the outer sectPr. The pgSz inside sectPrChange lands only in the nested
		// earlier set read at the end.
		SectPrValues section = body.sections.get(0);
		assertEquals(0, intAt(section, 319));
		assertEquals(2, intAt(section, 300));
		assertEquals(1, intAt(section, 301));
		assertEquals(11906, intAt(section, 302));
		assertEquals(16838, intAt(section, 303));
		assertEquals(1440, intAt(section, 304));
		assertEquals(1800, intAt(section, 307));
		assertEquals(992, intAt(section, 309));
		assertEquals(851, intAt(section, 310));
		assertEquals(3, intAt(section, 311));
		assertEquals(2, intAt(section, 312));
		assertEquals(425, intAt(section, 313));
		assertTrue(flagAt(section, 314));
		assertFalse(flagAt(section, 318));
		// A col without w:space prints as 0, so the second column reads 4281/0.
		assertEquals("cols[4000/425, 4281/0]", section.get(317).toString());
		assertTrue(flagAt(section, 325));
		assertEquals("9", ((StringValue) section.get(399)).getText());
		PropertyMap previous = ((NestedValue) ((NestedValue) section.get(396)).getProps().get(1808)).getProps();
		// The earlier page width, 11906, comes from the sectPr inside sectPrChange, not from the
		// outer one.
		assertEquals(11906, ((IntValue) previous.get(SectionData.WIDTH)).getValue());
	}

	/**
	 * Collects what both bean handlers hand over into one list in arrival order; each test reads
	 * index 0.
	 */
	static final class Beans implements SdtBlockHandler.SdtBlockSink, TrackedSectPrHandler.TrackedSectPrSink {
		final List<SchemaElement> beans = new ArrayList<SchemaElement>();

		@Override
		public void accept(SdtBlock model) {
			beans.add(model);
		}

		@Override
		public void accept(SectionPropertiesBase model) {
			beans.add(model);
		}
	}

	/**
	 * Parses with the given handler as the root and no Body wrapper, so the XML must declare its
	 * own namespaces.
	 */
	private static void parse(ParseContext.Handler root, String xml) throws Exception {
		new ParseContext(root).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void readsStructuredDocumentTagIntoBeans() throws Exception {
		Beans sink = new Beans();
		parse(new SdtBlockHandler(sink), "<w:sdt " + W + "><w:sdtPr><w:alias w:val=\"Client\"/>"
				+ "<w:id w:val=\"42\"/><w:dropDownList w:lastValue=\"b\"><w:listItem w:displayText=\"A\" w:value=\"a\"/>"
				+ "</w:dropDownList><w:rPr><w:b/></w:rPr><w:unknown/></w:sdtPr>"
				+ "<w:sdtContent><w:p><w:r><w:t>Acme</w:t></w:r></w:p></w:sdtContent></w:sdt>");

		SdtBlock sdt = (SdtBlock) sink.beans.get(0);
		SdtProperties properties = (SdtProperties) sdt.getChildren().get(0);
		// Five elements sit in sdtPr but four children come back. The unknown element is left out,
		// while alias, id, dropDownList and rPr keep their order.
		assertEquals(4, properties.getChildren().size());
		StringElement alias = (StringElement) properties.getChildren().get(0);
		assertEquals("alias", alias.getName());
		assertEquals("Client", alias.getAttribute("val"));
		assertEquals("42", ((DecimalNumber) properties.getChildren().get(1)).getAttribute("val"));
		SdtDropDownList list = (SdtDropDownList) properties.getChildren().get(2);
		assertEquals("b", list.lastValue);
		assertEquals("A", ((SdtListItem) list.getChildren().get(0)).displayText);
		assertEquals("a", ((SdtListItem) list.getChildren().get(0)).value);
		RunProperties runProperties = (RunProperties) properties.getChildren().get(3);
		assertTrue(((BoolFlag) runProperties.props.get(105)).booleanValue());
		SchemaElement paragraph = (SchemaElement) ((SdtContentBlock) sdt.getChildren().get(1)).getChildren().get(0);
		SchemaElement text = (SchemaElement) ((SchemaElement) paragraph.getChildren().get(0)).getChildren().get(0);
		// Text content is kept as a plain string child of the t element.
		assertEquals("Acme", text.getChildren().get(0));
	}

	@Test
	public void readsTrackedSectionIntoBeans() throws Exception {
		Beans sink = new Beans();
		parse(new TrackedSectPrHandler(sink), "<w:sectPr " + W + " w:rsidR=\"00A1\">"
				+ "<w:pgSz w:w=\"11906\" w:h=\"16838\"/><w:cols w:num=\"2\" w:space=\"720\"/>"
				+ "<w:sectPrChange w:id=\"5\" w:author=\"Ann\"><w:sectPr><w:pgSz w:w=\"12240\"/></w:sectPr>"
				+ "</w:sectPrChange></w:sectPr>");

		SectionPropertiesBase section = (SectionPropertiesBase) sink.beans.get(0);
		// Attributes on sectPr and pgSz stay strings, while the cols values arrive as numbers.
		assertEquals("00A1", section.rsidR);
		assertEquals("11906", ((PageSize) section.getChildren().get(0)).getAttribute("w"));
		Columns columns = (Columns) section.getChildren().get(1);
		assertEquals(2, columns.count);
		assertEquals(720, columns.space);
		SectionPropertiesChange change = (SectionPropertiesChange) section.getChildren().get(2);
		assertEquals("Ann", change.author);
		// The sectPr inside sectPrChange is read into another SectionPropertiesBase and becomes
		// the change's first child.
		SectionPropertiesBase previous = (SectionPropertiesBase) change.getChildren().get(0);
		assertEquals("12240", ((PageSize) previous.getChildren().get(0)).getAttribute("w"));
	}

	private static List<PropertyList> runs(StyleSheet sheet, String rPrs) throws Exception {
		// Every rPr inside the single w:r is reported on its own, so several rPr elements give one
		// list entry per rPr, in order.
		return read(sheet, "<w:p><w:r>" + rPrs + "</w:r></w:p>").runs;
	}

	@Test
	public void onOffFormsAndAnUnknownOnOffValue() throws Exception {
		String[] forms = { "", " w:val=\"true\"", " w:val=\"1\"", " w:val=\"on\"", " w:val=\"false\"", " w:val=\"0\"",
				" w:val=\"off\"" };
		StringBuilder xml = new StringBuilder();
		for (String form : forms) {
			// One rPr per form inside the same run, so runs.get(i) matches forms[i].
			xml.append("<w:rPr><w:b").append(form).append("/></w:rPr>");
		}
		List<PropertyList> runs = runs(sheet(null), xml.toString());
		for (int i = 0; i < forms.length; i++) {
			// The first four forms, including the bare element, read true and the last three read
			// false. The form text serves as the failure message.
			assertEquals(forms[i], i < 4, flagAt(runs.get(i), 105));
		}
		// a strike turned off leaves the run unstruck
		assertEquals(0, intAt(runs(sheet(null), "<w:rPr><w:strike w:val=\"0\"/></w:rPr>").get(0), 114));
		// An on/off value outside these forms fails the whole parse with ParseException2 rather
		// than being ignored.
		try {
			runs(sheet(null), "<w:rPr><w:b w:val=\"yes\"/></w:rPr>");
			fail();
		} catch (ParseException2 expected) {
		}
	}

	@Test
	public void unitsAndColours() throws Exception {
		// Resolves only accent1; any other theme name yields null.
		ColorResolver theme = new ColorResolver() {
			@Override
			public String resolve(String name) {
				return "accent1".equals(name) ? "4F81BD" : null;
			}
		};
		List<PropertyList> runs = runs(sheet(theme), "<w:rPr><w:sz w:val=\"21\"/><w:position w:val=\"-6\"/>"
				+ "<w:color w:val=\"auto\"/><w:bdr w:val=\"single\" w:sz=\"12\" w:color=\"00FF00\"/></w:rPr>"
				+ "<w:rPr><w:color w:val=\"000000\" w:themeColor=\"accent1\"/>"
				+ "<w:u w:val=\"single\" w:color=\"FFFFFF\" w:themeColor=\"accent1\" w:themeShade=\"80\"/></w:rPr>");
		assertEquals(21, intAt(runs.get(0), 107));
		assertEquals(-6, intAt(runs.get(0), 130));
		assertSame(ColorValue.AUTO, runs.get(0).get(108));
		BorderSpec border = (BorderSpec) runs.get(0).get(120);
		assertEquals(12, border.getWidth());
		assertEquals(0xff00ff00, border.getColor().getRgb());
		// With themeColor set, the resolved theme colour wins over the hex in w:val, 000000.
		assertEquals(0xff4f81bd, ((ColorValue) runs.get(1).get(108)).getRgb());
		// The underline colour is derived from accent1 with its themeShade, not taken from the
		// FFFFFF in w:color.
		assertEquals(0xff28415f, ((ColorValue) runs.get(1).get(113)).getRgb());

		// This read uses no theme resolver; only cell and section values are checked.
		Body body = read(sheet(null), "<w:tbl><w:tr><w:tc><w:tcPr><w:tcW w:w=\"2500\" w:type=\"pct\"/>"
				+ "<w:tcMar><w:left w:w=\"108\" w:type=\"dxa\"/></w:tcMar></w:tcPr></w:tc></w:tr></w:tbl>"
				+ "<w:sectPr><w:pgSz w:w=\"12240\" w:h=\"15840\"/></w:sectPr>");
		WidthValue width = (WidthValue) body.cells.get(0).get(503);
		assertEquals(1, width.getUnitType());
		assertEquals(2500, width.getValue());
		assertEquals(108, ((WidthValue) body.cells.get(0).get(506)).getValue());
		assertEquals(12240, intAt(body.sections.get(0), 303));

		// A named colour and a size with units both fail the parse instead of being dropped,
		// unlike the unknown enumeration values in the next test.
		try {
			runs(sheet(null), "<w:rPr><w:color w:val=\"blue\"/></w:rPr>");
			fail();
		} catch (ParseException2 expected) {
		}
		try {
			runs(sheet(null), "<w:rPr><w:sz w:val=\"12pt\"/></w:rPr>");
			fail();
		} catch (ParseException2 expected) {
		}
	}

	@Test
	public void unknownEnumerationValues() throws Exception {
		// Unknown enumeration values in pPr, rPr and sectPr do not fail the parse. Each one is
		// either left out or read as 0, as the assertions below show, and an unregistered style
		// falls back to 0.
		Body body = read(sheet(null), "<w:p><w:pPr><w:pStyle w:val=\"Missing\"/><w:jc w:val=\"middle\"/>"
				+ "<w:shd w:val=\"plaid\" w:fill=\"FFFF00\"/></w:pPr>"
				+ "<w:r><w:rPr><w:u w:val=\"squiggle\"/><w:vertAlign w:val=\"sideways\"/>"
				+ "<w:highlight w:val=\"pink\"/></w:rPr></w:r></w:p>"
				+ "<w:sectPr><w:type w:val=\"sometimes\"/><w:pgSz w:orient=\"diagonal\"/></w:sectPr>");
		PropertySet paragraph = body.paragraphs.get(0);
		assertEquals(0, intAt(paragraph, 0));
		assertNull(paragraph.get(208));
		assertNull(paragraph.get(213));
		// An unknown shading pattern does not stop its fill from being read.
		assertEquals(0xffffff00, ((ColorValue) paragraph.get(212)).getRgb());
		PropertyList run = body.runs.get(0);
		assertEquals(0, intAt(run, 106));
		assertEquals(0, intAt(run, 112));
		assertNull(run.get(119));
		SectPrValues section = body.sections.get(0);
		assertEquals(0, intAt(section, 300));
		assertNull(section.get(301));
	}
}
