/*
 * Builds a nine-level list format, writes it with TableFormat into an in-memory stream, reads the
 * stream back through TableData and checks that the result equals what was written. Level 1 is
 * then turned into a style to confirm that its number text, indents and run properties came
 * through.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Robolectric because the list tables use android.util sparse arrays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListTableTest {

    @Test
    public void listTableIsWrittenAndReadBack() throws Exception {
        PropertyMap list = new PropertyMap();
        for (int level = 0; level < 9; level++) {
            PropertyMap paragraph = new PropertyMap();
            // The indent grows by 720 per level, so level 1 holds 1440, the value asserted below.
            paragraph.put(200, IntValue.of(720 * (level + 1)));
            paragraph.put(202, IntValue.of(-360));
            PropertyMap run = new PropertyMap();
            run.put(105, BoolFlag.TRUE);
            run.put(107, IntValue.of(24));
            PropertyMap props = new PropertyMap();
            props.put(900, IntValue.of(1));
            // Gives "%1." for level 0 and "%2." for level 1.
            props.put(907, new StringValue("%" + (level + 1) + "."));
            props.put(909, new NestedValue(paragraph));
            props.put(910, new NestedValue(run));
            list.put(LevelProperties.ids[level], new Metrics(props));
        }
        TableFormat written = new TableFormat(0, list, new SparseIntArray(), null);
        OutputStreamWriter out = new OutputStreamWriter();
        // A short of 1 is written ahead of the format and its level styles.
        out.write((short) 1);
        written.write(out);
        written.writeStyles(out);
        // Records where the row data starts; the single int 0 written next is that data. TableData
        // receives both the start offset 0 and this position.
        int rowStart = (int) out.length;
        out.writeInt(0);

        TableData read = new TableData(new StreamReader(out.toByteArray()), 0, rowStart);

        TableFormat back = read.styles.get(0);
        assertEquals(written, back);
        PropertyTable level1 = back.getStyles()[1].toStyle(new TestDocument(DocumentFormat.Version.word2000));
        assertEquals("%2.", ((StringValue) level1.get(907)).getText());
        PropertyMap paragraph = ((NestedValue) level1.get(909)).getProps();
        assertEquals(1440, ((IntValue) paragraph.get(200)).getValue());
        assertEquals(-360, ((IntValue) paragraph.get(202)).getValue());
        PropertyMap run = ((NestedValue) level1.get(910)).getProps();
        assertSame(BoolFlag.TRUE, run.get(105));
        assertEquals(24, ((IntValue) run.get(107)).getValue());
    }
}
