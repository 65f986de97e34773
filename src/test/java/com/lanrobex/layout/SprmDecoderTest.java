/*
 * Feeds hand-built property byte lists to SprmDecoder and checks the cells it writes into a
 * CellRange. The first list defines two cells with full descriptors and checks their widths, flags
 * and one border. The second has bare cells plus separate sprms that set a top border and per-cell
 * top colours.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Robolectric because the row's TableProperties is an Android-side class (android.graphics.Rect). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SprmDecoderTest {

    @Test
    public void decodesATableRowDefinitionIntoItsCells() throws Exception {
        // (3 << 5) | (1 << 7) | (3 << 9) = 96 + 128 + 1536 = 1760, packed into the first word of
        // the first cell's descriptor.
        int centredRestartTwips = (3 << 5) | (1 << 7) | (3 << 9);
        byte[] papx = new Bytes()
                .w(0)                                   // style number
                .w(0xd608).w(1 + 6 + 40 + 1)            // row definition, size + 1
                .b(2).w(0, 2000, 5000)                  // two cells and their edges
                .w(centredRestartTwips, 2000).i(0x00060104, 0, 0, 0)   // red top border
                .w(0, 3000).i(0, 0, 0, 0)
                .array();
        CellRange row = new CellRange();

        new SprmDecoder(new TestDocument(DocumentFormat.Version.word2000))
                .applyProperties(new PictureData(papx), null, row);

        assertEquals(2, row.cells.size());
        CellProps first = row.cellAt(0);
        assertEquals(2000, ((WidthValue) first.get(503)).getValue());
        assertEquals(0, ((IntValue) first.get(519)).getValue());
        assertEquals(1, ((IntValue) first.get(514)).getValue());
        BorderSpec top = (BorderSpec) first.get(508);
        assertEquals(1, top.getStyle());
        assertEquals(4, top.getWidth());
        assertEquals(0xffff0000, top.getColor().getRgb());
        assertSame(BorderSpec.NONE, row.cellAt(1).get(510));
        assertEquals(3000, ((WidthValue) row.cellAt(1).get(503)).getValue());
    }

    @Test
    public void eachCellTakesItsOwnBorderColour() throws Exception {
        byte[] papx = new Bytes()
                .w(0)                                   // style number
                .w(0xd608).w(1 + 6 + 1)                 // two cells, no cell descriptors
                .b(2).w(0, 2000, 5000)
                .w(0xd620).b(7).b(1, 2, 1).i(0x00060104)   // a top border on the second cell only
                .w(0xd61a).b(8).i(0x0000ff00, 0x00ff0000)  // top colours per cell: green, blue
                .array();
        CellRange row = new CellRange();

        new SprmDecoder(new TestDocument(DocumentFormat.Version.word2000))
                .applyProperties(new PictureData(papx), null, row);

        // The first cell gets no top border even though a colour is given for it; a colour alone
        // does not create a border.
        assertEquals(null, row.cellAt(0).get(508));
        assertEquals(0xff0000ff, ((BorderSpec) row.cellAt(1).get(508)).getColor().getRgb());
    }
}
