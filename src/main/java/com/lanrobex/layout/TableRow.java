package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a Table: its cells, the cell spacing and the layout of its cells.
 */
public final class TableRow extends TextRange {

    public final Table table;
    public final List<TableCell> cells = new ArrayList<TableCell>();
    public int spacing;
    public final TableCellLayout cellLayout = new TableCellLayout(this);

    TableRow(Table table, int start, int end, int level) {
        super(start, end, level);
        this.table = table;
    }

    @Override
    public String toString() {
        return "Row[" + getStart() + "," + getEnd() + ") " + cells;
    }
}
