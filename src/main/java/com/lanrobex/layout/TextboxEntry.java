package com.lanrobex.layout;

import java.io.IOException;

/**
 * One entry of the textbox list (FTXBXS), 22 bytes: next reusable box and reusable count (4 bytes
 * each), a reserved word (2), then the local id, the undo id and padding (4 bytes each).
 */
public final class TextboxEntry {
    public int nextReuse;
    public int reusableCount;
    public short reserved;
    public int localId;
    public int undoId;
    public int padding;

    /** Reads the fields in the order TextboxList writes them. */
    public TextboxEntry(StreamReader source) throws IOException {
        nextReuse = source.readInt();
        reusableCount = source.readInt();
        reserved = source.readShort();
        localId = source.readInt();
        undoId = source.readInt();
        padding = source.readInt();
    }

    @Override
    public String toString() {
        return "iNextReuse: " + nextReuse + ", cReusable: " + reusableCount + ", lid: " + localId
                + ", txidUndo: " + undoId;
    }
}
