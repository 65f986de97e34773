/*
 * Checks that properties survive a trip from WordprocessingML XML through the import and back out
 * through the writers. Parsing runs through ParseContext with Body as the root handler, which
 * hands each w:p to one ParagraphContentParser. That parser records paragraph, run and section
 * spans, with their property sets, in the StyleSheet's text builder. Export then answers the
 * writers' index lookups from the same sheet, and its write method emits the pPr and rPr that the
 * spans carry when DocumentWriter writes the part. The zip built in memory is parsed again by
 * DocxXml and checked element by element; the third test instead feeds binary-decoded values to
 * the same writers.
 */
package com.lanrobex.layout;

import static com.lanrobex.layout.DocxXml.R;
import static com.lanrobex.layout.DocxXml.W;
import static com.lanrobex.layout.DocxXml.attr;
import static com.lanrobex.layout.DocxXml.child;
import static com.lanrobex.layout.DocxXml.children;
import static com.lanrobex.layout.DocxXml.path;
import static com.lanrobex.layout.DocxXml.read;
import static com.lanrobex.layout.DocxXml.val;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a document.xml through the paragraph handler into the import context, then writes the
 * paragraph, run and section properties it holds back through WordXmlWriter (the writers write
 * properties, not text), and reads the result.
 */
public class DocxRoundTripTest {

    /** The body handler of the import: each w:p goes to the paragraph handler. */
    static final class Body extends ElementHandler {
        /**
         * One parser instance, built from the sheet, receives every w:p the document contains.
         */
        final ParagraphContentParser paragraph;

        Body(StyleSheet sheet) {
            super("document");
            paragraph = new ParagraphContentParser(sheet);
        }

        @Override
        public void onChild(ParseContext context, String name, Attributes attributes) throws SAXException {
            // Only children whose local name is p are passed to the paragraph handler; no handler
            // is started here for any other child.
            if ("p".equals(getLocalName(name, context))) {
                startChild(paragraph, context, name, attributes);
            }
        }
    }

    /** The export side of the same document: ids and names by the indexes the import gave. */
    static class Export implements ExportContext {
        /**
         * The sheet the import filled; its style, font, header, footer and numbering registrations
         * answer the lookups below.
         */
        final StyleSheet sheet;
        /**
         * Empty unless a test adds to it; binaryPropertiesAreWrittenBack puts one list instance
         * here for NumberingPart to write.
         */
        final ListTable lists = new ListTable();

        Export(StyleSheet sheet) {
            this.sheet = sheet;
        }

        @Override
        public String getStyleId(int styleIndex) {
            // Indexes outside sheet.styles give null instead of throwing; index 1 gives the second
            // registered style.
            return styleIndex >= 0 && styleIndex < sheet.styles.size() ? sheet.styles.get(styleIndex) : null;
        }

        @Override
        public StyleList getStyles() {
            // A new list on each call, so this export supplies style ids but no style definitions.
            return new StyleList();
        }

        @Override
        public ListTable getListTable() {
            return lists;
        }

        @Override
        public int getNumId(int listIndex) {
            // Reverse lookup: the key of sheet.numbering whose value equals the list index is the
            // numId. The first test expects numId 3 back for the entry made by addNumbering(3, 0).
            // If several keys share one index, the first met in iteration order wins, and no match
            // gives -1.
            for (java.util.Map.Entry<Integer, Integer> e : sheet.numbering.entrySet()) {
                if (e.getValue() == listIndex) {
                    return e.getKey();
                }
            }
            return -1;
        }

        @Override
        public int getAbstractNumId(int listIndex) {
            // Abstract numbering ids are the list indexes themselves.
            return listIndex;
        }

        @Override
        public String getFontName(int fontIndex) {
            // Unlike getStyleId, the font, header and footer lookups index the sheet directly,
            // with no range check.
            return sheet.fonts.get(fontIndex);
        }

        @Override
        public String getHeaderId(int headerIndex) {
            return sheet.headers.get(headerIndex);
        }

        @Override
        public String getFooterId(int footerIndex) {
            return sheet.footers.get(footerIndex);
        }

        @Override
        public WordDocument getDocument() {
            // The export serves as its own document.
            return this;
        }

        /** Each paragraph with its runs (the paragraph mark left out), then the section. */
        @Override
        public void write(XmlOutput out) throws IOException {
            // The writer handed in must be a WordXmlWriter, as every test here passes one to
            // DocumentWriter.write.
            WordXmlWriter w = (WordXmlWriter) out;
            // The spans come from the text the import built while parsing.
            TextBuilder text = sheet.getTextWriter();
            try {
                w.startElement("body".getBytes());
                // Each paragraph span carries its property set as its value and becomes one w:p
                // with that pPr.
                for (TextStore.Span p : text.getParagraphs()) {
                    w.startElement("p".getBytes());
                    w.writeParagraphProps((PropertySet) p.value);
                    // Every run is tested against every paragraph and written only when its span
                    // lies inside the paragraph's span. A run whose text is just "\n" is skipped,
                    // and only rPr is written, never w:t.
                    for (TextStore.Span r : text.getRuns()) {
                        String chars = text.getText().substring(r.start, r.end);
                        if (r.start >= p.start && r.end <= p.end && !chars.equals("\n")) {
                            w.startElement("r".getBytes());
                            w.writeRunProps((PropertySet) r.value);
                            w.endElement("r".getBytes());
                        }
                    }
                    w.endElement("p".getBytes());
                }
                // Section spans are written after all paragraphs. The sectPr therefore becomes a
                // direct child of body, although the input had it inside the second paragraph's
                // pPr.
                for (TextStore.Span s : text.getSections()) {
                    w.writeNumbering((PropertySet) s.value);
                }
                w.endElement("body".getBytes());
            } catch (SAXException e) {
                throw new IOException(e);
            }
        }
    }

    @Test
    public void propertiesReadFromDocumentXmlAreWrittenBack() throws Exception {
        // The resolver turns the theme name minorHAnsi into Calibri and leaves every other name
        // unresolved.
        StyleSheet sheet = new StyleSheet(new ColorResolver() {
            @Override
            public String resolve(String name) {
                return "minorHAnsi".equals(name) ? "Calibri" : null;
            }
        });
        // The import looks up the names found in the XML among these registrations, and Export
        // maps the stored indexes back through the same sheet.
        sheet.registerStyle("Normal");
        sheet.registerStyle("Heading1");
        sheet.registerStyle("Strong");
        sheet.registerFont("Calibri");
        sheet.registerFont("Cambria");
        sheet.addNumbering(3, 0);
        sheet.addHeader("rId7");

        // The first paragraph has direct paragraph and run properties, each with a tracked earlier
        // version. The second has only a tracked change to bidi and carries the section properties
        // inside its pPr.
        String xml = "<w:document xmlns:w=\"" + W + "\" xmlns:r=\"" + R + "\"><w:body>"
                + "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/><w:keepNext/><w:bidi/>"
                + "<w:numPr><w:ilvl w:val=\"1\"/><w:numId w:val=\"3\"/></w:numPr>"
                + "<w:tabs><w:tab w:val=\"right\" w:pos=\"9000\" w:leader=\"dot\"/></w:tabs>"
                + "<w:ind w:left=\"720\" w:hanging=\"360\"/><w:jc w:val=\"center\"/>"
                + "<w:pPrChange w:id=\"4\" w:author=\"Ann\" w:date=\"2020-01-02T00:00:00Z\">"
                + "<w:pPr><w:ind w:start=\"360\" w:end=\"120\" w:firstLine=\"180\"/><w:jc w:val=\"right\"/></w:pPr></w:pPrChange></w:pPr>"
                + "<w:r><w:rPr><w:rStyle w:val=\"Strong\"/><w:rFonts w:ascii=\"Cambria\" w:hAnsiTheme=\"minorHAnsi\"/>"
                + "<w:b/><w:sz w:val=\"28\"/><w:color w:val=\"1F497D\"/>"
                + "<w:rPrChange w:id=\"5\" w:author=\"Bob\" w:date=\"2020-01-03T00:00:00Z\"><w:rPr><w:i/></w:rPr>"
                + "</w:rPrChange></w:rPr><w:t>Hello</w:t></w:r></w:p>"
                + "<w:p><w:pPr><w:pPrChange w:id=\"6\" w:author=\"Ann\"><w:pPr><w:bidi/></w:pPr></w:pPrChange>"
                + "<w:sectPr><w:headerReference w:type=\"default\" r:id=\"rId7\"/>"
                + "<w:pgSz w:w=\"11906\" w:h=\"16838\"/>"
                + "<w:cols w:num=\"2\" w:space=\"425\" w:equalWidth=\"0\">"
                + "<w:col w:w=\"4000\" w:space=\"425\"/><w:col w:w=\"4281\"/></w:cols></w:sectPr></w:pPr>"
                + "<w:r><w:t>End</w:t></w:r></w:p>"
                + "</w:body></w:document>";
        // Parsing fills the sheet's text builder with paragraph, run and section spans.
        new ParseContext(new Body(sheet)).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        Export export = new Export(sheet);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // The writer opens the document.xml entry inside the zip and is closed before the zip
        // itself.
        WordXmlWriter writer = new WordXmlWriter(zip, "word/document.xml", export);
        new DocumentWriter(export).write(writer);
        writer.close();
        zip.close();
        // read is used without an entry name here, since the zip holds only document.xml.
        Element body = child(read(bytes.toByteArray()), "body");

        Element pPr = path(body, "p", "pPr");
        assertEquals("Heading1", val(child(pPr, "pStyle")));
        assertNotNull(child(pPr, "keepNext"));
        assertNotNull(child(pPr, "bidi"));
        // widowControl was not in the input, and the writer must not add it.
        assertNull(child(pPr, "widowControl"));
        // the second paragraph was right-to-left before its change, and is left-to-right now
        assertEquals("0", val(path(children(body, "p").get(1), "pPr", "bidi")));
        assertEquals("3", val(path(pPr, "numPr", "numId")));
        assertEquals("1", val(path(pPr, "numPr", "ilvl")));
        Element tab = path(pPr, "tabs", "tab");
        assertEquals("right", val(tab));
        assertEquals("dot", attr(tab, "leader"));
        assertEquals("9000", attr(tab, "pos"));
        // The direct indent comes back with the left and hanging attributes it was given.
        assertEquals("720", attr(child(pPr, "ind"), "left"));
        assertEquals("360", attr(child(pPr, "ind"), "hanging"));
        assertEquals("center", val(child(pPr, "jc")));
        Element pPrChange = child(pPr, "pPrChange");
        assertEquals("Ann", attr(pPrChange, "author"));
        assertEquals("2020-01-02T00:00:00Z", attr(pPrChange, "date"));
        assertEquals("right", val(path(pPrChange, "pPr", "jc")));
        // The earlier indent was given as start, end and firstLine, but it is written as left,
        // right and firstLine. So start 360 is expected as left and end 120 as right.
        Element earlierIndent = path(pPrChange, "pPr", "ind");
        assertEquals("360", attr(earlierIndent, "left"));
        assertEquals("120", attr(earlierIndent, "right"));
        assertEquals("180", attr(earlierIndent, "firstLine"));

        Element r = path(body, "p", "r");
        Element rPr = child(r, "rPr");
        assertEquals("Strong", val(child(rPr, "rStyle")));
        assertEquals("Cambria", attr(child(rPr, "rFonts"), "ascii"));
        assertEquals("minorHAnsi", attr(child(rPr, "rFonts"), "hAnsiTheme"));
        assertNotNull(child(rPr, "b"));
        assertEquals("28", val(child(rPr, "sz")));
        // The colour is written in lower case, so 1F497D comes back as 1f497d.
        assertEquals("1f497d", val(child(rPr, "color")));
        Element rPrChange = child(rPr, "rPrChange");
        assertEquals("Bob", attr(rPrChange, "author"));
        assertEquals("2020-01-03T00:00:00Z", attr(rPrChange, "date"));
        assertNotNull(path(rPrChange, "rPr", "i"));

        Element sectPr = child(body, "sectPr");
        // The relationship id is in the R namespace, so it is read with getAttributeNS instead of
        // attr.
        assertEquals("rId7", child(sectPr, "headerReference").getAttributeNS(R, "id"));
        assertEquals("11906", attr(child(sectPr, "pgSz"), "w"));
        Element cols = child(sectPr, "cols");
        assertEquals("2", attr(cols, "num"));
        assertEquals("425", attr(cols, "space"));
        // Both explicit columns come back in input order with their widths; only the first one had
        // a space attribute.
        List<Element> col = children(cols, "col");
        assertEquals(2, col.size());
        assertEquals("4000", attr(col.get(0), "w"));
        assertEquals("425", attr(col.get(0), "space"));
        assertEquals("4281", attr(col.get(1), "w"));
    }

    /** A custom note mark without run properties, and a tracked insertion that opens with a break. */
    @Test
    public void runSegmentsKeepTheirNoteAndRevisionMarks() throws Exception {
        // Footnote 2 is registered before parsing, which is the id the reference in the XML uses.
        StyleSheet sheet = new StyleSheet(null);
        sheet.addFootnote("2");
        // A custom-mark footnote reference followed by the mark text *, then an inserted run that
        // starts with a w:br before its text.
        String xml = "<w:document xmlns:w=\"" + W + "\"><w:body><w:p>"
                + "<w:r><w:footnoteReference w:customMarkFollows=\"1\" w:id=\"2\"/><w:t>*</w:t></w:r>"
                + "<w:ins w:id=\"3\" w:author=\"Ann\" w:date=\"2020-01-02T00:00:00Z\"><w:r><w:br/><w:t>x</w:t></w:r></w:ins>"
                + "</w:p></w:body></w:document>";
        new ParseContext(new Body(sheet)).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        TextBuilder text = sheet.getTextWriter();
        PropertyList mark = null;
        PropertyList lineBreak = null;
        for (TextStore.Span r : text.getRuns()) {
            String chars = text.getText().substring(r.start, r.end);
            if (chars.equals("*")) {
                mark = (PropertyList) r.value;
            } else if (chars.equals("\ue007")) {
                lineBreak = (PropertyList) r.value;
            }
        }
        assertNotNull(mark);
        // The mark run must carry 0 under id 124. The break run, though it opens the insertion,
        // must carry the insertion's author Ann under id 1810.
        assertEquals(0, ((IntValue) mark.get(124)).getValue());
        assertNotNull(lineBreak);
        assertEquals("Ann", ((StringValue) lineBreak.get(1810)).getText());
    }

    /**
     * The binary side's values reach the writers too: tab stops decoded from a paragraph sprm list,
     * and a list instance's level override as CellFormat.toStyle gives it (a PropertyTable).
     */
    @Test
    public void binaryPropertiesAreWrittenBack() throws Exception {
        // The tab byte is 2 | 1 << 3 = 2 | 8 = 10. The assertions expect this paragraph sprm list
        // to come back as a right tab at 9000 with a dot leader.
        byte[] tabs = new Bytes().w(0xc60d).b(5, 0, 1).w(9000).b(2 | 1 << 3).array(); // right, dot
        // The sprm bytes are loaded into a memory stream for the decoder to read as a property
        // list.
        MemoryStream papx = new MemoryStream();
        papx.load(tabs, 0, tabs.length);
        ParagraphInfo paragraph = new ParagraphInfo();
        // Decoding fills paragraph.properties, which is handed to the writer as it is.
        new SprmDecoder(new TestDocument(DocumentFormat.Version.word2000)).readPropertyList(papx, null, paragraph);

        final PropertySet decoded = paragraph.properties;
        // This export writes only the decoded pPr, so pPr lands directly under the document
        // element with no body or p around it.
        Export export = new Export(new StyleSheet(null)) {
            @Override
            public void write(XmlOutput out) throws IOException {
                try {
                    ((WordXmlWriter) out).writeParagraphProps(decoded);
                } catch (SAXException e) {
                    throw new IOException(e);
                }
            }
        };
        // One list instance: 800 is set to 0, and level 0 holds a Metrics wrapping the override
        // table. The test expects NumberingPart to write that table's 901 = 4 as startOverride 4.
        PropertyTable override = new PropertyTable();
        override.put(901, IntValue.of(4));
        PropertyMap instance = new PropertyMap();
        instance.put(800, IntValue.of(0));
        instance.put(Metrics.levelPropertyIds[0], new Metrics(override));
        export.lists.add(instance);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        WordXmlWriter writer = new WordXmlWriter(zip, "word/document.xml", export);
        new DocumentWriter(export).write(writer);
        writer.close();
        // A second writer adds numbering.xml to the same zip; the first is closed before it opens.
        writer = new WordXmlWriter(zip, "word/numbering.xml", export);
        new NumberingPart(export).write(writer);
        writer.close();
        zip.close();

        // read with an entry name picks that entry out of the zip.
        Element tab = path(read(bytes.toByteArray(), "word/document.xml"), "pPr", "tabs", "tab");
        assertEquals("right", val(tab));
        assertEquals("dot", attr(tab, "leader"));
        assertEquals("9000", attr(tab, "pos"));
        Element lvlOverride = path(read(bytes.toByteArray(), "word/numbering.xml"), "num", "lvlOverride");
        assertEquals("4", val(child(lvlOverride, "startOverride")));
    }
}
