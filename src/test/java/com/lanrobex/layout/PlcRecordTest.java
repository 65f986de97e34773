/*
 * Round-trips two position-indexed record lists through OutputStreamWriter and StreamReader: table
 * break descriptors and textbox entries. Each list holds one more character position than entries.
 * The written size is checked before the bytes are parsed back.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlcRecordTest {

    @Test
    public void tableBreakListIsWrittenAndReadBack() throws Exception {
        TableBreakList list = new TableBreakList();
        TableBreakDescriptor first = descriptor(1, 0, 0x10);
        TableBreakDescriptor second = descriptor(2, 5, 0);
        list.addEntry(0, first);
        list.addEntry(40, second);
        list.addCharPosition(90);
        OutputStreamWriter out = new OutputStreamWriter();

        int size = list.write(out);

        // Three 4-byte positions (0, 40, 90) plus two 6-byte descriptors of three shorts each: 12
        // + 12 = 24.
        assertEquals(3 * 4 + 2 * 6, size);
        TableBreakList read = new TableBreakList(new StreamReader(out.toByteArray()), size);
        assertEquals(2, read.getCount());
        assertEquals(first, read.get(0));
        // Lookup is by character position, so 40 finds the second entry.
        assertEquals(second, read.findByIndex(40));
    }

    @Test
    public void textboxListIsWrittenAndReadBack() throws Exception {
        // Two ints, a word and three ints: 8 + 2 + 12 = 22 bytes, the entry size checked below.
        byte[] entry = new Bytes().i(-1, 0).w(0).i(7, 3, 0).array();
        TextboxList list = new TextboxList();
        list.addEntry(0, new TextboxEntry(new StreamReader(entry)));
        list.addCharPosition(12);
        OutputStreamWriter out = new OutputStreamWriter();

        int size = list.write(out);

        // Two positions, 0 and 12, then the single 22-byte entry: 30 bytes.
        assertEquals(2 * 4 + 22, size);
        TextboxList read = new TextboxList(new StreamReader(out.toByteArray()), size);
        TextboxEntry back = (TextboxEntry) read.findByIndex(0);
        assertEquals(-1, back.nextReuse);
        assertEquals(7, back.localId);
        assertEquals(3, back.undoId);
    }

    private static TableBreakDescriptor descriptor(int index, int dependency, int flags) {
        TableBreakDescriptor d = new TableBreakDescriptor();
        d.textboxIndex = (short) index;
        d.dcpDependency = (short) dependency;
        d.flags = (short) flags;
        return d;
    }
}
