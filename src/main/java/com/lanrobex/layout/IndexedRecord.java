package com.lanrobex.layout;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The position part of a PLC: n + 1 character positions (4 bytes each) that bound n entries of
 * getEntrySize() bytes, which the subclass reads and writes after the positions.
 */
public abstract class IndexedRecord {

    /** The character positions, one more than the entries. */
    protected final ArrayList<Integer> positions = new ArrayList<Integer>();

    /** The entries' positions, looked up by entry. */
    protected final Ids ids = new Ids();

    protected final class Ids {
        public int count() {
            return getCount();
        }

        public int idAt(int index) {
            return positions.get(index);
        }
    }

    public IndexedRecord() {
    }

    /** Reads the positions of a PLC of size bytes. */
    public IndexedRecord(StreamReader in, int size) throws IOException {
        int count = (size - 4) / (4 + getEntrySize());
        for (int i = 0; i <= count; i++) {
            positions.add(in.readInt());
        }
    }

    public abstract int getEntrySize();

    /** The number of entries. */
    public final int getCount() {
        return positions.size() - 1;
    }

    /** Writes the positions; returns the bytes written. */
    public int write(OutputStreamWriter out) throws IOException {
        for (int position : positions) {
            out.writeInt(position);
        }
        return 4 * positions.size();
    }
}
