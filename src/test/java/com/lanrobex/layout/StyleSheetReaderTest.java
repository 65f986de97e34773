/*
 * Builds binary style sheets byte by byte and reads them with StyleSheetReader into a
 * TestDocument. One sheet has two styles around an empty slot and checks names, default and custom
 * flags, property blocks and the map from slot to index. The other declares a block longer than
 * the bytes left and must fail with FormatException. LineBlockTest also uses the entry and toInts
 * helpers.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Robolectric because the reader keeps its maps in android.util sparse arrays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyleSheetReaderTest {

    /**
     * One style entry: the 10-byte base, the name at offset 10 and its terminating 0, then each
     * property block.
     */
    static Bytes entry(int sti, int type, int blocks, String name, byte[]... upx) {
        // Five words make the 10-byte base, with the type in the low bits under 0xfff0. Then come
        // the name's length word, its characters and a 0 word.
        Bytes std = new Bytes().w(sti, 0xfff0 | type, blocks, 0, 0x0002)
                .w(name.length()).chars(name).w(0);
        for (byte[] block : upx) {
            std.w(block.length).b(toInts(block));
            // An odd-sized block gets a pad byte, so the next length word starts at an even
            // offset.
            if ((block.length & 1) == 1) {
                std.b(0);
            }
        }
        return std;
    }

    static int[] toInts(byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is sign-extended, so bytes of 0x80 and up become negative ints.
            values[i] = bytes[i];
        }
        return values;
    }

    @Test
    public void readsABuiltStyleSheet() throws Exception {
        // A style number word, then two sprms whose values come back as properties 208 = 1 and 200
        // = 720.
        byte[] normalPapx = new Bytes().w(0).w(0x2461).b(1).w(0x845e).w(720).array();
        byte[] boldChpx = new Bytes().w(0x0835).b(1).array();
        Bytes normal = entry(0x0000, 1, 2, "Normal", normalPapx, boldChpx);
        Bytes strong = entry(0x0ffe, 2, 1, "Strong", boldChpx);
        byte[] sheet = new Bytes()
                .w(0x12, 3, 0x0a, 0, 0x5b, 0, 0, 0, 0, 0)   // header: 3 entries, 10-byte base
                .w(normal.size()).b(toInts(normal.array()))
                .w(0)                                     // empty slot
                .w(strong.size()).b(toInts(strong.array()))
                .array();
        TestDocument document = new TestDocument(DocumentFormat.Version.word2000);
        StyleSheetReader reader = new StyleSheetReader();

        reader.read(new StreamReader(sheet), new StreamReader(new byte[0]), document);

        // The empty slot registers nothing, so only two styles reach the document.
        assertEquals(2, document.styles.size());
        ParagraphStyle normalStyle = reader.getNormalStyle();
        assertEquals("Normal", normalStyle.getName());
        assertTrue(normalStyle.isDefault());
        assertEquals(1, ((IntValue) normalStyle.getParagraphProperties().get(208)).getValue());
        assertEquals(720, ((IntValue) normalStyle.getParagraphProperties().get(200)).getValue());
        assertSame(BoolFlag.TRUE, normalStyle.getRunProperties().get(105));
        // Slot 1 is the empty one and maps to -1; slot 2, Strong, was registered second and so has
        // index 1.
        assertEquals(-1, reader.lookupStyleIndex(1));
        assertEquals(1, reader.lookupStyleIndex(2));
        PropertyContext strongStyle = (PropertyContext) reader.getStyle(1);
        assertEquals("Strong", strongStyle.getName());
        assertTrue(strongStyle.isCustom());
        assertSame(BoolFlag.TRUE, strongStyle.getRunProperties().get(105));
    }

    @Test(expected = FormatException.class)
    public void blockLongerThanTheSheetIsRejected() throws Exception {
        // The block claims 40 bytes, but only two follow it.
        Bytes normal = new Bytes().w(0, 0xfff1, 1, 0, 0).w(1).chars("N").w(0).w(40).b(0, 0);
        byte[] sheet = new Bytes().w(0x12, 1, 0x0a, 0, 0, 0, 0, 0, 0, 0)
                .w(normal.size()).b(toInts(normal.array())).array();

        new StyleSheetReader().read(new StreamReader(sheet), new StreamReader(new byte[0]),
                new TestDocument(DocumentFormat.Version.word2000));
    }
}
