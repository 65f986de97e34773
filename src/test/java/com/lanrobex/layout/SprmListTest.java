/*
 * Exercises SprmReader on Word 97 sprm byte lists. One test decodes a run property list covering
 * toggles, large operands, colours, style mapping and shading. One checks the operand size each
 * spra value selects. The last checks that a list cut off inside an operand still keeps the
 * properties read before the cut.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Robolectric because SprmReader keeps its underline table in an android.util.SparseIntArray. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SprmListTest {

    /**
     * A fresh instance per test; the first test adds a style id mapping to its styleIds.
     */
    private final TestDocument document = new TestDocument(DocumentFormat.Version.word97);

    @Test
    public void decodesRunSprmListIntoItsProperties() throws Exception {
        // Maps style id 5 to index 2, so the 0x4a30 operand 5 below is stored as 2 under key 0.
        document.styleIds.put(5, 2);
        byte[] list = new Bytes()
                .w(0x0835).b(1)                 // bold on
                .w(0x0836).b(129)               // italic toggled, no style: on
                .w(0x4a43).w(300)               // 150 pt: a word operand above 255
                .w(0x6870).i(0x000000ff)        // red
                .w(0x2a3e).b(3)                 // underline byte 3 -> code 2
                .w(0x4a30).w(5)                 // character style 5
                .w(0x6a03).i(0x1234)            // picture location, kept as an operand
                .w(0xca71).b(10).i(0x00ff0000, 0xff000000).w(1) // shading: blue on auto, solid
                .array();

        PropertySet set = new SprmReader(document).read(new MemoryStreamOf(list), null);

        PropertyList p = set.properties;
        assertSame(BoolFlag.TRUE, p.get(105));
        assertSame(BoolFlag.TRUE, p.get(104));
        assertEquals(300, ((IntValue) p.get(107)).getValue());
        assertEquals(0xffff0000, ((ColorValue) p.get(108)).getRgb());
        assertEquals(2, ((IntValue) p.get(106)).getValue());
        assertEquals(2, ((IntValue) p.get(0)).getValue());
        // This sprm lands in intOperand rather than in the property list.
        assertEquals(0x1234, set.intOperand);
        assertEquals(1, ((IntValue) p.get(111)).getValue());
        assertEquals(0xff0000ff, ((ColorValue) p.get(110)).getRgb());
        assertTrue(((ColorValue) p.get(109)).isAuto());
        assertNull(p.get(115)); // no border operand given
    }

    @Test
    public void operandSizeFollowsTheSpraBits() throws Exception {
        SprmReader reader = new SprmReader(document);
        OfficeContext in = new OfficeContext(new byte[] { 9 });
        // Indexed by spra, the value placed in the sprm's top three bits by spra << 13. Entry 6,
        // the variable size, is skipped in the loop and checked separately.
        int[] sizes = { 1, 1, 2, 4, 2, 2, -1, 3 };
        for (int spra = 0; spra < 8; spra++) {
            if (spra != 6) {
                assertEquals(sizes[spra], reader.operandSize(in, (byte) spra, (short) (spra << 13)));
            }
        }
        // A variable operand starts with its size byte.
        assertEquals(9, reader.operandSize(in, (byte) 6, (short) 0xca71));
        // Reading the size byte advances the context by one.
        assertEquals(1, in.getPosition());
    }

    @Test
    public void truncatedListKeepsTheWholeSprmsBeforeIt() throws Exception {
        // The colour sprm needs a 4-byte operand but only two bytes follow, so it is dropped,
        // while bold, read in full before it, stays.
        byte[] list = new Bytes().w(0x0835).b(1).w(0x6870).w(0x00ff).array();

        PropertySet set = new SprmReader(document).read(new MemoryStreamOf(list), null);

        assertSame(BoolFlag.TRUE, set.properties.get(105));
        assertNull(set.properties.get(108));
    }

    /** A MemoryStream loaded with the bytes. */
    private static final class MemoryStreamOf extends MemoryStream {
        /**
         * Loads the whole array, from offset 0.
         */
        MemoryStreamOf(byte[] bytes) {
            load(bytes, 0, bytes.length);
        }
    }
}
