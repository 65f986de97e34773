/*
 * Lays out a table as one line box in its block. Column widths are stored here and read by each
 * row's TableCellLayout, which lays out the cell blocks and gives each row its y within the table.
 * Drawing, hit testing and character bounds all walk the rows and move between block coordinates
 * and table coordinates using the cell x, the cell padding, the row y and top(), the top of the
 * first TableLine. Call setWidth before computeDefaultColumns, which divides that width.
 */
package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A table laid out in a block: its column widths (twips), its rows stacked under the space above
 * the table, and the one line it takes in the block.
 */
public final class TableLayout extends LineBox {

    public final Table table;
    public final List<TableLine> lines = new ArrayList<TableLine>();
    public int width;
    /**
     * Set to true only by setWidth; computeDefaultColumns does not change it.
     */
    public boolean widthSet;
    /**
     * Widths per grid column; null until they are assigned or computed.
     */
    public int[] columnWidths;
    public int contentHeight;
    /**
     * Returned as the content height and used for the line's bottom; changed only through
     * setHeight.
     */
    private int height;
    /**
     * Stroke-only paint passed to each cell's border drawing.
     */
    private final Paint border = new Paint();

    public TableLayout(Table table) {
        this.table = table;
        border.setStyle(Paint.Style.STROKE);
    }

    public void setWidth(int width) {
        this.width = width;
        this.widthSet = true;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Unboxes each grid entry in order, so the result has exactly as many columns as the grid.
     */
    public static int[] toColumnWidths(List<Integer> grid) {
        int[] widths = new int[grid.size()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = grid.get(i);
        }
        return widths;
    }

    /** Splits the width evenly over the most cells a row has. */
    public void computeDefaultColumns() {
        // Starting at 1 gives a table with no rows one column and avoids a division by zero; width
        // 10000 over 3 cells gives 3333 each, and the remainder is dropped.
        int count = 1;
        for (TableRow row : table.rows) {
            count = Math.max(count, row.cells.size());
        }
        columnWidths = new int[count];
        for (int i = 0; i < count; i++) {
            columnWidths[i] = width / count;
        }
    }

    private int top() {
        // Row y values are relative to this top, which is the top of the first TableLine, or 0
        // when there is none.
        TableLine line = ListUtil.first(lines);
        return line == null ? 0 : line.top;
    }

    @Override
    public int getStart() {
        return table.getStart();
    }

    @Override
    public int getEnd() {
        return table.getEnd();
    }

    @Override
    int getContentHeight() {
        // Reports whatever setHeight stored and computes nothing here.
        return height;
    }

    @Override
    public void startCaching() {
        // Forwards to every cell block of every row.
        for (TableRow row : table.rows) {
            for (LineBlock block : row.cellLayout.blocks) {
                block.startCaching();
            }
        }
    }

    /** Cell blocks rebuild what they dropped when they draw. */
    @Override
    public void layoutAll(DocumentReader reader, LayoutContext lc) {
    }

    @Override
    public void shiftY(int delta) {
        // Moves the table's text range by delta positions; setOffset keeps the range's length.
        table.setOffset(table.getStart() + delta);
    }

    @Override
    public void draw(Canvas canvas, RenderStyle style, DocumentReader reader, LayoutContext lc) {
        canvas.save();
        // Shifts drawing down by the space above the table, so each row's y, which is relative to
        // the table, lands in place.
        canvas.translate(0, top());
        for (TableRow row : table.rows) {
            row.cellLayout.draw(canvas, style, reader, lc, border);
        }
        canvas.restore();
    }

    private TableRow rowAt(int y) {
        // Picks the last row whose top is at or above y relative to the table. With rows at 0, 400
        // and 900 and a relative y of 500, it picks the row at 400. A y above every row keeps the
        // first row, and no rows gives null.
        TableRow found = ListUtil.first(table.rows);
        for (TableRow row : table.rows) {
            if (row.cellLayout.y <= y - top()) {
                found = row;
            }
        }
        return found;
    }

    @Override
    public int hitTest(int x, int y, DocumentReader reader, LayoutContext lc) {
        TableRow row = rowAt(y);
        // With no rows, or a row whose cells have no blocks, the hit maps to the table's start.
        if (row == null || row.cellLayout.blocks.isEmpty()) {
            return getStart();
        }
        TableCellLayout cells = row.cellLayout;
        int i = cells.cellAt(x);
        Rect pad = TableCellLayout.padding(row.cells.get(i));
        // Converts the point into block coordinates by removing the cell's x and left padding,
        // then the table top, the row y and the top padding.
        return cells.blocks.get(i).hitTest(x - cells.xs.get(i) - pad.left,
                y - top() - cells.y - pad.top, reader, lc);
    }

    @Override
    public void getCharBounds(int position, Rect result, DocumentReader reader, LayoutContext lc) {
        // The result stays empty when no cell contains the position.
        result.setEmpty();
        for (TableRow row : table.rows) {
            TableCellLayout cells = row.cellLayout;
            for (int i = 0; i < cells.blocks.size(); i++) {
                // The first cell, in row and cell order, that contains the position wins; its
                // block bounds are shifted back out to table coordinates.
                if (row.cells.get(i).contains(position)) {
                    Rect pad = TableCellLayout.padding(row.cells.get(i));
                    cells.blocks.get(i).getCharBounds(position, result, reader, lc);
                    result.offset(cells.xs.get(i) + pad.left, top() + cells.y + pad.top);
                    return;
                }
            }
        }
    }

    @Override
    public void getRects(RangeFilter filter, List<Rect> out, DocumentReader reader, LayoutContext lc) {
        List<Rect> cellRects = new ArrayList<Rect>();
        for (TableRow row : table.rows) {
            TableCellLayout cells = row.cellLayout;
            for (int i = 0; i < cells.blocks.size(); i++) {
                Rect pad = TableCellLayout.padding(row.cells.get(i));
                cells.blocks.get(i).getRects(filter, cellRects, reader, lc);
                for (Rect r : cellRects) {
                    r.offset(cells.xs.get(i) + pad.left, y + top() + cells.y + pad.top);
                    out.add(r);
                }
            }
        }
    }

    @Override
    public LineInfo getLineInfo(int position, DocumentReader reader, LayoutContext lc) {
        // Gives one line spanning the whole table's range and height, whatever the position.
        return new LineInfo(getStart(), getEnd(), y, y + height);
    }
}
