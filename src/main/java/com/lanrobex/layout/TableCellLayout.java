package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one row laid out side by side: each cell's text is a block as wide as its grid
 * columns less its padding. The row is as high as its highest cell; y is its top in the table.
 */
public final class TableCellLayout {

    public int y;
    public int width;
    public int height;

    private final TableRow row;
    final List<LineBlock> blocks = new ArrayList<LineBlock>();
    final List<Integer> xs = new ArrayList<Integer>();
    final List<Integer> widths = new ArrayList<Integer>();

    TableCellLayout(TableRow row) {
        this.row = row;
    }

    public void layout(DocumentReader reader, LayoutContext lc) {
        TableLayout table = row.table.layoutHelper;
        blocks.clear();
        xs.clear();
        widths.clear();
        int x = 0;
        height = 0;
        for (int i = 0; i < row.cells.size(); i++) {
            TableCell cell = row.cells.get(i);
            int w = cellWidth(cell, i, table);
            Rect pad = padding(cell);
            LineBlock block = new LineBlock(cell.getStart(), cell.getEnd(), cell.getLevel());
            block.setWidth(Math.max(1, w - pad.left - pad.right));
            try {
                block.layoutAll(reader, lc);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            blocks.add(block);
            xs.add(x);
            widths.add(w);
            x += w;
            height = Math.max(height, block.getBottom() + pad.top + pad.bottom);
        }
        width = x;
    }

    private int cellWidth(TableCell cell, int index, TableLayout table) {
        int[] columns = table.columnWidths;
        if (columns != null && row.table.hasGrid()) {
            int w = 0;
            int grid = cell.getGridIndex();
            for (int j = grid; j < grid + cell.columnSpan && j < columns.length; j++) {
                w += columns[j];
            }
            return w;
        }
        if (columns != null && index < columns.length) {
            return columns[index];
        }
        return table.width / Math.max(1, row.cells.size());
    }

    /** The cell's padding; a side that is not set is 0. */
    static Rect padding(TableCell cell) {
        Rect b = cell.bounds;
        return new Rect(Math.max(0, b.left), Math.max(0, b.top), Math.max(0, b.right), Math.max(0, b.bottom));
    }

    void draw(Canvas canvas, RenderStyle style, DocumentReader reader, LayoutContext lc, Paint border) {
        for (int i = 0; i < blocks.size(); i++) {
            TableCell cell = row.cells.get(i);
            Rect pad = padding(cell);
            int x = xs.get(i);
            canvas.save();
            canvas.translate(x + pad.left, y + pad.top);
            blocks.get(i).draw(canvas, style, reader, lc);
            canvas.restore();
            cell.borderHelper.draw(canvas, x, y, x + widths.get(i), y + height, border);
        }
    }

    /** The index of the cell at x, or of the last cell. */
    int cellAt(int x) {
        for (int i = 0; i < xs.size(); i++) {
            if (x < xs.get(i) + widths.get(i)) {
                return i;
            }
        }
        return xs.size() - 1;
    }
}
