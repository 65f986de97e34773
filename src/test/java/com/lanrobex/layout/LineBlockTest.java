/*
 * Lays out text with LineBlock under Robolectric's native graphics and checks the result. One test
 * wraps a long paragraph at a fixed width and checks that the lines cover the text in order. The
 * other builds a binary style sheet holding a table style, attaches that style to a two-cell table
 * and checks the cell borders it yields.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineBlockTest {

    @Test
    public void paragraphWiderThanTheBlockBreaksIntoLinesAtSpaces() throws Exception {
        TextDocument text = new TextDocument();
        // The sentence is 66 characters ending in a space, so three copies plus the newline make
        // 199 characters, far more than one line of the block holds.
        String words = "The quick brown fox jumps over the lazy dog and keeps on running. ";
        text.append(words + words + words + "\n", new PropertyMap());
        text.setProperties(PropertyType.paragraphProperties, 0, 0, text.length(), new PropertyMap());
        DocumentReader reader = DocumentReader.create(new Document(text));
        LayoutContext lc = new LayoutContext();
        // 4 * 1440 = 5760, the width each non-space character must stay within.
        int width = 4 * 1440;
        LineBlock block = new LineBlock(0, text.length(), 0);
        block.setWidth(width);

        block.layoutAll(reader, lc);

        TreeMap<Integer, LineInfo> lines = new TreeMap<Integer, LineInfo>();
        Rect bounds = new Rect();
        // Stops before the final newline. Each position's line is stored under its start, so the
        // TreeMap folds repeats together and orders the lines.
        for (int i = 0; i < text.length() - 1; i++) {
            LineInfo line = block.getLayoutAt(i, reader, lc);
            lines.put(line.start, line);
            block.getCharBounds(i, bounds, reader, lc);
            // Spaces are not checked against the width; only the other characters must fit.
            if (text.getText(i, 1).charAt(0) != ' ') {
                assertTrue("character " + i + " past the width", bounds.right <= width);
            }
        }
        assertTrue("lines: " + lines.size(), lines.size() >= 3);
        int expectedStart = 0;
        int top = -1;
        // Walks the lines by start: each must begin where the previous one ended, follow a space,
        // and sit lower than the one before.
        for (LineInfo line : lines.values()) {
            assertEquals(expectedStart, line.start);
            if (line.start > 0) {
                assertEquals(' ', text.getText(line.start - 1, 1).charAt(0));
            }
            assertTrue(line.top > top);
            top = line.top;
            expectedStart = line.end;
        }
        // The last line must end at text.length(), newline included, and the block's bottom must
        // equal that line's bottom.
        assertEquals(text.length(), expectedStart);
        assertEquals(ListUtil.last(new java.util.ArrayList<LineInfo>(lines.values())).bottom, block.getBottom());
    }

    @Test
    public void tableTakesTheRowBordersOfItsBinaryTableStyle() throws Exception {
        byte[] tapx = new Bytes().w(0xd605).b(24)   // borders: top, left, bottom, right, inside
                .i(0x00060104, 0x00020304, 0x00040104, 0x00050604, 0, 0).array();
        // One style entry named Grid with three property blocks: the tapx above, a block holding a
        // single word, and an empty one.
        Bytes grid = StyleSheetReaderTest.entry(0x0ffe, 3, 3, "Grid", tapx,
                new Bytes().w(0x0ffe).array(), new byte[0]);
        // Same header layout as in StyleSheetReaderTest, here with one entry, followed by the
        // entry's length and its bytes.
        byte[] sheet = new Bytes().w(0x12, 1, 0x0a, 0, 0x5b, 0, 0, 0, 0, 0)
                .w(grid.size()).b(StyleSheetReaderTest.toInts(grid.array())).array();
        StyleSheetReader styles = new StyleSheetReader();
        styles.read(new StreamReader(sheet), new StreamReader(new byte[0]),
                new TestDocument(DocumentFormat.Version.word2000));
        TextDocument text = new TextDocument();
        text.append("A\nB\n", new PropertyMap());
        TableProperties table = new TableProperties();
        table.put(0, IntValue.of(0));               // the table style's index
        // Table and row properties span all four characters at level 1. The two cell ranges make
        // "A\n" and "B\n" one cell each, and each also gets its own paragraph at level 0.
        text.setProperties(PropertyType.tableProperties, 1, 0, 4, table);
        text.setProperties(PropertyType.tableRowProperties, 1, 0, 4, new CellProperties());
        text.setProperties(PropertyType.cellProperties, 1, 0, 2, new CellProps());
        text.setProperties(PropertyType.cellProperties, 1, 2, 4, new CellProps());
        text.setProperties(PropertyType.paragraphProperties, 0, 0, 2, new PropertyMap());
        text.setProperties(PropertyType.paragraphProperties, 0, 2, 4, new PropertyMap());
        Document document = new Document(text);
        // The style read at index 0 goes into the document's charts list at position 0, the value
        // stored under table key 0.
        document.charts.add(styles.getStyle(0));
        LineBlock block = new LineBlock(0, text.length(), 0);
        block.setWidth(4 * 1440);

        // Laying out from position 0 yields the whole table as one layout, cast to TableLayout.
        TableLayout layout = (TableLayout) block.layoutLineAt(0, DocumentReader.create(document),
                new LayoutContext());

        TableCell first = layout.table.rows.get(0).cells.get(0);
        TableCell second = layout.table.rows.get(0).cells.get(1);
        assertBorder(3, 0xff0000ff, first.borders[0]);
        assertBorder(1, 0xffff0000, first.borders[1]);
        assertBorder(6, 0xffff00ff, second.borders[2]);
        assertBorder(1, 0xff00ff00, second.borders[3]);
    }

    /**
     * Compares the style and the ARGB colour that a cell border converts to.
     */
    private static void assertBorder(int style, int rgb, TableCell.CellBorder border) {
        assertEquals(style, border.toProperties().getStyle());
        assertEquals(rgb, border.toProperties().getColor().getRgb());
    }
}
