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
        String words = "The quick brown fox jumps over the lazy dog and keeps on running. ";
        text.append(words + words + words + "\n", new PropertyMap());
        text.setProperties(PropertyType.paragraphProperties, 0, 0, text.length(), new PropertyMap());
        DocumentReader reader = DocumentReader.create(new Document(text));
        LayoutContext lc = new LayoutContext();
        int width = 4 * 1440;
        LineBlock block = new LineBlock(0, text.length(), 0);
        block.setWidth(width);

        block.layoutAll(reader, lc);

        TreeMap<Integer, LineInfo> lines = new TreeMap<Integer, LineInfo>();
        Rect bounds = new Rect();
        for (int i = 0; i < text.length() - 1; i++) {
            LineInfo line = block.getLayoutAt(i, reader, lc);
            lines.put(line.start, line);
            block.getCharBounds(i, bounds, reader, lc);
            if (text.getText(i, 1).charAt(0) != ' ') {
                assertTrue("character " + i + " past the width", bounds.right <= width);
            }
        }
        assertTrue("lines: " + lines.size(), lines.size() >= 3);
        int expectedStart = 0;
        int top = -1;
        for (LineInfo line : lines.values()) {
            assertEquals(expectedStart, line.start);
            if (line.start > 0) {
                assertEquals(' ', text.getText(line.start - 1, 1).charAt(0));
            }
            assertTrue(line.top > top);
            top = line.top;
            expectedStart = line.end;
        }
        assertEquals(text.length(), expectedStart);
        assertEquals(ListUtil.last(new java.util.ArrayList<LineInfo>(lines.values())).bottom, block.getBottom());
    }
}
