package com.lanrobex.layout;

/** The line a table takes in its block: the space above the table and the table's height. */
public final class TableLine implements LineBox2 {

    public Table table;
    public int top;
    private final int height;

    TableLine(int top, int height) {
        this.top = top;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean isTableLine() {
        return true;
    }
}
