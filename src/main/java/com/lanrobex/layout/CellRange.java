package com.lanrobex.layout;

import java.util.ArrayList;

/**
 * The table row a table sprm list is applied to: the row's table and row properties and its
 * cells; tableCells are the cells the row's cells are based on.
 */
public class CellRange {

    public final TableProperties tableProps = new TableProperties();
    public final CellProperties cellProps = new CellProperties();
    public final ArrayList<CellProps> cells = new ArrayList<CellProps>();
    public final ArrayList<CellProps> tableCells = new ArrayList<CellProps>();

    public final CellProps cellAt(int index) {
        return cells.get(index);
    }

    /** Whether start to limit (exclusive) are cells of the row. */
    public final boolean isValidRange(int start, int limit) {
        return 0 <= start && start <= limit && limit <= cells.size();
    }
}
