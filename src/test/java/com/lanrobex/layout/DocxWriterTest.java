/*
 * Builds property sets by hand and checks how the .docx writers turn them into XML:
 * StylesPartWriter for styles, NumberingPart for list instances and DocumentWriter for the body.
 * Doc is the export context every test writes through. Its lookups turn indexes into style ids,
 * numIds, font names and relationship ids by fixed rules, and its write method lays out a fixed
 * body of one paragraph, an optional table and the section. Each test opens a WordXmlWriter on one
 * zip entry, lets a part writer fill it, closes the writer and then the zip, and reads the entry
 * back to assert on the elements. The last two tests pin down what the writers do when a border
 * style or shading pattern has no mapping.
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Writes styles.xml, numbering.xml and document.xml entries of a .docx zip from built properties
 * and reads them back through a namespace-aware XML parser.
 */
public class DocxWriterTest {

    // --- the jobs ---

    @Test
    public void writesStylesPart() throws Exception {
        Doc doc = new Doc();
        ParagraphStyle normal = new ParagraphStyle();
        normal.setName("Normal");
        // Normal is the only style marked special, and the first written style is expected with
        // default="1".
        normal.setSpecial(true);
        normal.setParagraphProperties(map(208, IntValue.of(3)));
        // Font index 0 resolves to Calibri through Doc.getFontName, which the test expects as
        // rFonts ascii; 22 is expected as sz.
        normal.setRunProperties(map(100, IntValue.of(0), 107, IntValue.of(22)));
        ParagraphStyle heading = new ParagraphStyle();
        heading.setName("Heading 1");
        // Base index 0 is Normal, the first style added, so basedOn is expected to be Normal; next
        // is expected to be Normal as well.
        heading.setKindIndex(0);
        heading.setBaseIndex(0);
        heading.setPriority(9);
        heading.put(1207, BoolFlag.TRUE);
        heading.setParagraphProperties(map(222, BoolFlag.TRUE, 203, IntValue.of(240)));
        // The colour's top byte is not written: 0xff2f5496 comes back as 2f5496.
        heading.setRunProperties(map(105, BoolFlag.TRUE, 108, ColorValue.of(0xff2f5496)));
        PropertyContext strong = new PropertyContext();
        strong.setName("Strong");
        strong.setPlaceholder(true);
        // Strong has run properties only, so its entry is expected with rPr and no pPr.
        strong.setRunProperties(map(105, BoolFlag.TRUE));
        doc.styles.add(normal);
        doc.styles.add(heading);
        doc.styles.add(strong);
        // The test sets nothing on the table style; everything asserted for it comes from
        // NormalTableStyle itself.
        doc.styles.add(new NormalTableStyle());
        CharacterStyle grid = new CharacterStyle();
        grid.setName("Grid");
        // Two sprms are read from the stream and applied to Grid through StyleFlags: 0x9407 with
        // operand 400, and 0x347c with the byte 1. They are checked as the fifth style's trPr and
        // tcPr.
        new SprmDecoder(new TestDocument(DocumentFormat.Version.word2000)).applyPropertyList(
                new StreamReader(new Bytes().w(0x9407, 400).w(0x347c).b(1).array()), null, null,
                new StyleFlags(grid));                 // row height: at least 400; cells centred
        doc.styles.add(grid);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        WordXmlWriter writer = new WordXmlWriter(zip, "word/styles.xml", doc);
        new StylesPartWriter(doc).write(writer);
        writer.close();
        zip.close();

        // The zip holds only styles.xml.
        Element root = read(bytes.toByteArray(), "word/styles.xml");
        assertEquals("styles", root.getLocalName());
        List<Element> children = children(root, null);
        // docDefaults is written first, before every style.
        assertEquals("docDefaults", children.get(0).getLocalName());
        List<Element> styles = children(root, "style");
        // One style element per added style, in the order they were added.
        assertEquals(5, styles.size());

        Element first = styles.get(0);
        assertEquals("paragraph", attr(first, "type"));
        assertEquals("1", attr(first, "default"));
        assertEquals("Normal", attr(first, "styleId"));
        assertEquals("Normal", val(child(first, "name")));
        assertEquals("both", val(path(first, "pPr", "jc")));
        assertEquals("Calibri", attr(path(first, "rPr", "rFonts"), "ascii"));
        assertEquals("22", val(path(first, "rPr", "sz")));

        Element second = styles.get(1);
        // The id is the name with its spaces removed by Doc.getStyleId, so Heading 1 becomes
        // Heading1.
        assertEquals("Heading1", attr(second, "styleId"));
        assertEquals("Heading 1", val(child(second, "name")));
        assertEquals("Normal", val(child(second, "basedOn")));
        assertEquals("Normal", val(child(second, "next")));
        assertEquals("9", val(child(second, "uiPriority")));
        assertNotNull(child(second, "qFormat"));
        assertNotNull(path(second, "pPr", "keepNext"));
        assertEquals("240", attr(path(second, "pPr", "spacing"), "before"));
        assertNotNull(path(second, "rPr", "b"));
        assertEquals("2f5496", val(path(second, "rPr", "color")));

        Element third = styles.get(2);
        assertEquals("character", attr(third, "type"));
        assertEquals("1", attr(third, "customStyle"));
        assertNull(child(third, "pPr"));
        assertNotNull(path(third, "rPr", "b"));

        Element table = styles.get(3);
        assertEquals("table", attr(table, "type"));
        assertEquals("NormalTable", attr(table, "styleId"));
        assertNotNull(child(table, "hidden"));
        assertEquals("99", val(child(table, "uiPriority")));
        Element margins = path(table, "tblPr", "tblCellMar");
        assertEquals("108", attr(child(margins, "left"), "w"));
        assertEquals("dxa", attr(child(margins, "left"), "type"));

        // Grid is fifth; the values decoded into it earlier show up under trPr and tcPr.
        Element height = path(styles.get(4), "trPr", "trHeight");
        assertEquals("400", val(height));
        assertEquals("atLeast", attr(height, "hRule"));
        assertEquals("center", val(path(styles.get(4), "tcPr", "vAlign")));
    }

    @Test
    public void writesNumberingPart() throws Exception {
        Doc doc = new Doc();
        // Each value set here is expected back in the lvl element as the start, number format,
        // text, justification and indent asserted below.
        LevelProperties level = new LevelProperties();
        level.put(900, IntValue.of(1));
        level.put(902, IntValue.of(2));
        level.put(907, new StringValue("%1."));
        level.put(908, IntValue.of(0));
        level.put(909, new NestedValue(map(200, IntValue.of(720))));
        // List 0 is the definition, written as abstractNum with abstractNumId 0 from
        // getAbstractNumId(0).
        doc.lists.add(map(801, IntValue.of(2), Metrics.levelPropertyIds[0], new Metrics(level)));
        LevelProperties override = new LevelProperties();
        override.put(901, IntValue.of(3));
        // List 1 refers to abstract 0 through 800 and overrides only level 0's start.
        doc.lists.add(map(800, IntValue.of(0), Metrics.levelPropertyIds[0], new Metrics(override)));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        WordXmlWriter writer = new WordXmlWriter(zip, "word/numbering.xml", doc);
        new NumberingPart(doc).write(writer);
        writer.close();
        zip.close();

        Element root = read(bytes.toByteArray(), "word/numbering.xml");
        assertEquals("numbering", root.getLocalName());
        Element abstractNum = child(root, "abstractNum");
        assertEquals("0", attr(abstractNum, "abstractNumId"));
        assertEquals("hybridMultilevel", val(child(abstractNum, "multiLevelType")));
        Element lvl = child(abstractNum, "lvl");
        assertEquals("0", attr(lvl, "ilvl"));
        assertEquals("1", val(child(lvl, "start")));
        assertEquals("lowerRoman", val(child(lvl, "numFmt")));
        assertEquals("%1.", val(child(lvl, "lvlText")));
        assertEquals("left", val(child(lvl, "lvlJc")));
        assertEquals("720", attr(path(lvl, "pPr", "ind"), "left"));

        Element num = child(root, "num");
        // The num comes from list 1: getNumId(1) = 1 + 1 = 2.
        assertEquals("2", attr(num, "numId"));
        assertEquals("0", val(child(num, "abstractNumId")));
        Element lvlOverride = child(num, "lvlOverride");
        assertEquals("0", attr(lvlOverride, "ilvl"));
        assertEquals("3", val(child(lvlOverride, "startOverride")));
        // An override that sets only a start writes startOverride without a full lvl.
        assertNull(child(lvlOverride, "lvl"));
    }

    @Test
    public void writesDocumentPart() throws Exception {
        Doc doc = new Doc();
        ParagraphStyle normal = new ParagraphStyle();
        normal.setName("Normal");
        doc.styles.add(normal);

        // The earlier paragraph properties are nested in a value list under 1804, then attached
        // under 296; author and date go under 299 and 297.
        MutableValueList paragraphChange = new MutableValueList();
        paragraphChange.put(1804, new NestedValue(map(208, IntValue.of(1))));
        // Style index 0 is Normal. 209 = 1 is expected as numId 2, which is getNumId(1) = 2, and
        // 202 = -360 as hanging 360. The tab stop is expected as decimal at 2880 with a dot
        // leader.
        doc.paragraph = map(0, IntValue.of(0), 209, IntValue.of(1), 210, IntValue.of(0),
                200, IntValue.of(720), 202, IntValue.of(-360),
                221, new TabList(Arrays.asList(new TabStop(4, 2880, 2))),
                296, new NestedValue(paragraphChange), 299, new StringValue("Ann"),
                297, new StringValue("2024-05-06T07:08:00Z"));
        MutableValueList runChange = new MutableValueList();
        runChange.put(1805, new NestedValue(map(104, BoolFlag.TRUE)));
        // 101 = 1 resolves to Cambria through getFontName(1) and is expected as rFonts cs.
        // 0xff0000ff loses its top byte and becomes u color 0000ff, and colour index 7 is expected
        // as highlight yellow.
        doc.run = map(100, new IndexedColorValue(0, 6), 101, IntValue.of(1),
                105, BoolFlag.TRUE, 106, IntValue.of(1), 113, ColorValue.of(0xff0000ff),
                119, ColorValue2.fromColorIndex(7), 138, new NestedValue(runChange));
        // WidthValue(2, 5000) is expected as tblW 5000 of type dxa, and the border as a double top
        // coloured auto.
        doc.table = map(1000, new WidthValue(2, 5000), 1013, IntValue.of(1),
                1007, BorderSpec.of(3, 12, ColorValue.AUTO), 1018, IntValue.of(1));
        doc.row = map(1100, BoolFlag.TRUE, 1102, IntValue.of(400), 1103, IntValue.of(2));
        doc.cell = map(503, new WidthValue(2, 2500), 519, IntValue.of(0), 514, IntValue.of(1));
        MutableValueList sectionChange = new MutableValueList();
        sectionChange.put(1808, new NestedValue(map(303, IntValue.of(11906))));
        // The page is 16838 by 11906, and the writer is expected to write w 16838 with landscape
        // orientation. The tracked earlier version sets 11906 under the same id 303.
        doc.section = map(319, IntValue.of(0), 300, IntValue.of(2), 301, IntValue.of(1),
                303, IntValue.of(16838), 302, IntValue.of(11906), 304, IntValue.of(1440),
                306, IntValue.of(1800), 315, new PageNumbering(2, 0, 1, 1),
                316, new PageNumbering(0, 2, 1, 0), 312, IntValue.of(2), 314, BoolFlag.TRUE,
                317, new ColumnLayout(Arrays.asList(new ColumnInfo(4000, 425), new ColumnInfo(4281, 0))),
                325, BoolFlag.TRUE, 396, new NestedValue(sectionChange),
                398, new StringValue("Cy"), 397, new StringValue("2024-05-07T00:00:00Z"));

        // writeDocument runs DocumentWriter over Doc.write and parses document.xml back.
        Element root = writeDocument(doc);
        assertEquals("document", root.getLocalName());
        List<Element> children = children(root, null);
        // Doc.write starts with body, so the two children before it come from DocumentWriter
        // itself: one with percent 100, then one with val 708.
        assertEquals("100", attr(children.get(0), "percent"));
        assertEquals("708", val(children.get(1)));
        Element body = children.get(2);
        assertEquals("body", body.getLocalName());

        Element pPr = path(body, "p", "pPr");
        assertEquals("Normal", val(child(pPr, "pStyle")));
        assertEquals("2", val(path(pPr, "numPr", "numId")));
        assertEquals("0", val(path(pPr, "numPr", "ilvl")));
        Element tab = path(pPr, "tabs", "tab");
        assertEquals("decimal", val(tab));
        assertEquals("dot", attr(tab, "leader"));
        assertEquals("2880", attr(tab, "pos"));
        assertEquals("720", attr(child(pPr, "ind"), "left"));
        assertEquals("360", attr(child(pPr, "ind"), "hanging"));
        Element pPrChange = child(pPr, "pPrChange");
        assertEquals("Ann", attr(pPrChange, "author"));
        assertEquals("2024-05-06T07:08:00Z", attr(pPrChange, "date"));
        assertEquals("center", val(path(pPrChange, "pPr", "jc")));

        Element rPr = path(body, "p", "r", "rPr");
        assertEquals("minorAscii", attr(child(rPr, "rFonts"), "asciiTheme"));
        assertEquals("Cambria", attr(child(rPr, "rFonts"), "cs"));
        assertNotNull(child(rPr, "b"));
        assertEquals("single", val(child(rPr, "u")));
        assertEquals("0000ff", attr(child(rPr, "u"), "color"));
        assertEquals("yellow", val(child(rPr, "highlight")));
        assertNotNull(path(rPr, "rPrChange", "rPr", "i"));

        Element tbl = child(body, "tbl");
        assertEquals("5000", attr(path(tbl, "tblPr", "tblW"), "w"));
        assertEquals("dxa", attr(path(tbl, "tblPr", "tblW"), "type"));
        assertEquals("center", val(path(tbl, "tblPr", "jc")));
        assertEquals("double", val(path(tbl, "tblPr", "tblBorders", "top")));
        assertEquals("auto", attr(path(tbl, "tblPr", "tblBorders", "top"), "color"));
        assertEquals("fixed", attr(path(tbl, "tblPr", "tblLayout"), "type"));
        assertNotNull(path(tbl, "tr", "trPr", "cantSplit"));
        assertEquals("atLeast", attr(path(tbl, "tr", "trPr", "trHeight"), "hRule"));
        Element tcPr = path(tbl, "tr", "tc", "tcPr");
        assertEquals("2500", attr(child(tcPr, "tcW"), "w"));
        assertEquals("restart", val(child(tcPr, "vMerge")));
        assertEquals("center", val(child(tcPr, "vAlign")));

        Element sectPr = child(body, "sectPr");
        Element header = child(sectPr, "headerReference");
        assertEquals("default", attr(header, "type"));
        // Header index 0 becomes rId10 through getHeaderId, that is "rId" + (10 + 0).
        assertEquals("rId10", header.getAttributeNS(R, "id"));
        Element footnotePr = child(sectPr, "footnotePr");
        assertEquals("pageBottom", val(child(footnotePr, "pos")));
        assertEquals("eachSect", val(child(footnotePr, "numRestart")));
        Element endnotePr = child(sectPr, "endnotePr");
        assertEquals("lowerRoman", val(child(endnotePr, "numFmt")));
        assertEquals("continuous", val(child(sectPr, "type")));
        assertEquals("landscape", attr(child(sectPr, "pgSz"), "orient"));
        assertEquals("16838", attr(child(sectPr, "pgSz"), "w"));
        assertEquals("1800", attr(child(sectPr, "pgMar"), "left"));
        Element cols = child(sectPr, "cols");
        assertEquals("2", attr(cols, "num"));
        assertEquals("1", attr(cols, "sep"));
        // One col element per ColumnInfo, and the first keeps its 425 space.
        assertEquals(2, children(cols, "col").size());
        assertEquals("425", attr(children(cols, "col").get(0), "space"));
        assertNotNull(child(sectPr, "titlePg"));
        Element sectPrChange = child(sectPr, "sectPrChange");
        assertEquals("Cy", attr(sectPrChange, "author"));
        assertEquals("11906", attr(path(sectPrChange, "sectPr", "pgSz"), "w"));
    }

    // --- the rules the writers rest on ---

    @Test
    public void borderStyleMissingFromTheMapLeavesValOut() throws Exception {
        Doc doc = new Doc();
        // The style 4 border is expected as a top with no val, and the style 1 border as a left
        // with val single. The UNSET one writes no bottom.
        doc.paragraph = map(214, BorderSpec.of(4, 4, null), 216, BorderSpec.of(1, 4, null),
                215, BorderSpec.UNSET);
        Element pBdr = path(writeDocument(doc), "body", "p", "pPr", "pBdr");
        Element top = child(pBdr, "top");
        assertNotNull(top);
        assertEquals("", attr(top, "val"));
        assertEquals("single", val(child(pBdr, "left")));
        assertNull(child(pBdr, "bottom"));
    }

    @Test
    public void shadingPatternMissingFromTheMapWritesNoShading() throws Exception {
        Doc doc = new Doc();
        // With pattern 26 no shd is written at all, though both colours are set.
        doc.paragraph = map(211, ColorValue.AUTO, 212, ColorValue.of(0xffffff00), 213, IntValue.of(26));
        assertNull(child(path(writeDocument(doc), "body", "p", "pPr"), "shd"));

        // Pattern 1 is expected as solid, with auto and 0xffffff00 (less its top byte, ffff00) as
        // color and fill.
        doc.paragraph = map(211, ColorValue.AUTO, 212, ColorValue.of(0xffffff00), 213, IntValue.of(1));
        Element shd = path(writeDocument(doc), "body", "p", "pPr", "shd");
        assertEquals("solid", val(shd));
        assertEquals("auto", attr(shd, "color"));
        assertEquals("ffff00", attr(shd, "fill"));
    }

    // --- helpers ---

    /** The document the writers look things up in; its body is one paragraph, a table, a section. */
    private static final class Doc implements ExportContext {
        final StyleList styles = new StyleList();
        final ListTable lists = new ListTable();
        /**
         * The sets placed by write; table, row and cell are used only when table is not null.
         */
        PropertySet paragraph;
        PropertySet run;
        PropertySet table;
        PropertySet row;
        PropertySet cell;
        PropertySet section;

        @Override
        public String getStyleId(int styleIndex) {
            // Ids are names with spaces removed; indexes out of range give null.
            return styleIndex >= 0 && styleIndex < styles.size()
                    ? styles.get(styleIndex).getName().replace(" ", "") : null;
        }

        @Override
        public StyleList getStyles() {
            return styles;
        }

        @Override
        public ListTable getListTable() {
            return lists;
        }

        @Override
        public int getNumId(int listIndex) {
            // numIds are list indexes plus one, so list 1 gives numId 2.
            return listIndex + 1;
        }

        @Override
        public int getAbstractNumId(int listIndex) {
            return listIndex;
        }

        @Override
        public String getFontName(int fontIndex) {
            // Index 0 is Calibri and 1 is Cambria; any other index throws
            // ArrayIndexOutOfBoundsException.
            return new String[] {"Calibri", "Cambria"}[fontIndex];
        }

        @Override
        public String getHeaderId(int headerIndex) {
            // Header index n gives rId(10 + n), so index 0 gives rId10; footers count from rId20
            // the same way.
            return "rId" + (10 + headerIndex);
        }

        @Override
        public String getFooterId(int footerIndex) {
            return "rId" + (20 + footerIndex);
        }

        @Override
        public WordDocument getDocument() {
            return this;
        }

        @Override
        public void write(XmlOutput out) throws IOException {
            // The body always has the same shape: one paragraph holding one run, an optional
            // table, then the section properties through writeNumbering.
            WordXmlWriter w = (WordXmlWriter) out;
            try {
                w.startElement("body".getBytes());
                w.startElement("p".getBytes());
                w.writeParagraphProps(paragraph);
                w.startElement("r".getBytes());
                w.writeRunProps(run);
                w.endElement("r".getBytes());
                w.endElement("p".getBytes());
                if (table != null) {
                    w.startElement("tbl".getBytes());
                    // The table, row and cell writers take PropertyMap, which map() always builds.
                    w.writeTableProps((PropertyMap) table);
                    w.startElement("tr".getBytes());
                    w.writeRowProps((PropertyMap) row);
                    w.startElement("tc".getBytes());
                    w.writeCellProps((PropertyMap) cell);
                    w.endElement("tbl".getBytes());
                }
                w.writeNumbering(section);
                w.endElement("body".getBytes());
            } catch (SAXException e) {
                throw new IOException(e);
            }
        }
    }

    private static PropertyMap map(Object... keysAndValues) {
        PropertyMap map = new PropertyMap();
        // Entries are read two at a time: even slots must be Integer ids and odd slots ValueBase
        // values, or the casts throw. An odd count makes the last key read past the end of the
        // array.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((Integer) keysAndValues[i], (ValueBase) keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Builds a zip holding only document.xml, closing the writer before the zip, and returns that
     * entry's root element.
     */
    private static Element writeDocument(Doc doc) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        WordXmlWriter writer = new WordXmlWriter(zip, "word/document.xml", doc);
        new DocumentWriter(doc).write(writer);
        writer.close();
        zip.close();
        return read(bytes.toByteArray(), "word/document.xml");
    }
}
