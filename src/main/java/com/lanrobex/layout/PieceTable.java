package com.lanrobex.layout;

/** The text store of a TextTree; a table made writable can be appended to. */
public final class PieceTable {

    private final PieceTableText text;

    public PieceTable(boolean writable) {
        text = new PieceTableText(writable);
    }

    public PieceTableText getText() {
        return text;
    }
}
