/*
 * Turns a table's character range into rows and cells and resolves their grid, vertical merges,
 * padding, margins and borders. layout walks rows and then cells by the run lengths of the row and
 * cell properties, and copies each cell's stored width, span, alignment, merge flags and borders.
 * It then assigns grid columns, either from the table's declared columns when their count matches
 * the widest row's span total, or from the cells' widths, and links vertically merged cells.
 * Borders are resolved through the table style, the table, each row and each cell, and the outer
 * table borders are applied only to cells on the table's edge.
 */
package com.lanrobex.layout;

import android.graphics.Rect;

import com.lanrobex.layout.TableCell.CellBorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Table extends TextRange {

    public final List<TableRow> rows = new ArrayList<TableRow>();
    /**
     * Widths of the grid columns, or null when the table has no usable grid; hasGrid tests for
     * this.
     */
    public List<Integer> gridColumns = null;

    public final TableLayout layoutHelper = new TableLayout(this);

    Table(int start, int end, int level) {
        super(start, end, level);
    }

    /**
     * Called from DocumentReader.createTable; the reader supplies run lengths and property objects
     * for every row and cell.
     */
    final void layout(DocumentReader reader) {
        int pos = getStart();
        int end = getEnd();
        int level = getLevel();
        boolean hasWidth = false;
        int maxWidth = 0;
        // i counts rows and becomes each cell's rowIndex, while pos advances by each row's length
        // until it reaches the table end.
        for (int i = 0; pos < end; i++) {
            int rowLen = reader.propertyValue(pos, level, PropertyType.tableRowProperties);
            TableRow row = new TableRow(this, pos, pos + rowLen, level);
            pos += rowLen;

            int cellPos = row.getStart();
            int cellEnd = row.getEnd();
            int cellLevel = row.getLevel();
            CellProperties rowProps = reader.rowProperties(cellPos, cellLevel);
            row.spacing = rowProps.getCellSpacing();

            while (cellPos < cellEnd) {
                int cellLen = reader.propertyValue(cellPos, cellLevel, PropertyType.cellProperties);
                TableCell cell = new TableCell(row, cellPos, cellPos + cellLen, cellLevel);
                cellPos += cellLen;

                CellProps cellProps = reader.cellProperties(cell.getStart(), cell.getLevel());
                cell.width = cellProps.getWidth();
                cell.columnSpan = cellProps.getColumnSpan();
                cell.height = cellProps.getHeight();
                // Code 0 is top, 1 is center, and any other code is bottom.
                switch (cellProps.getVerticalAlign()) {
                    case 0:
                        cell.verticalAlign = TableCell.VerticalAlignment.TOP;
                        break;
                    case 1:
                        cell.verticalAlign = TableCell.VerticalAlignment.CENTER;
                        break;
                    default:
                        cell.verticalAlign = TableCell.VerticalAlignment.BOTTOM;
                }
                // A merge start opens a group list that holds itself; mergeVerticalCells later
                // adds the continuing cells below it.
                if (cellProps.isVMergeStart()) {
                    cell.vMergeStart = true;
                    cell.mergedCells = new ArrayList<TableCell>();
                    cell.mergedCells.add(cell);
                }
                if (cellProps.isVMergeContinue()) {
                    cell.vMergeContinue = true;
                }
                cell.borders = cellProps.getBorders();

                row.cells.add(cell);
            }
            rows.add(row);

            // maxWidth becomes the largest sum of column spans over all rows; columnIndex is the
            // cell's position within its row, not its grid column.
            int column = 0;
            int width = 0;
            for (TableCell cell : Collections.unmodifiableList(row.cells)) {
                width += cell.columnSpan;
                hasWidth |= cell.width > 0;

                cell.rowIndex = i;
                cell.columnIndex = column++;
            }
            maxWidth = Math.max(width, maxWidth);
        }

        TableProperties props = null;
        CharacterProperties chrops = reader.characterRuns.valueAt(getStart(), level, PropertyType.tableProperties);
        if (!(chrops instanceof TableProperties)) {
            props = new TableProperties();
        } else {
            props = (TableProperties) chrops;
        }
        // Declared columns are used only when their count equals maxWidth; otherwise gridColumns
        // stays null, and widths are not tried because that branch is an else-if.
        if (props.hasColumns()) {
            gridColumns = props.getColumns();
            if (gridColumns.size() == maxWidth) {
                // Grid indexes accumulate spans within each row, so spans 1, 2, 1 give indexes 0,
                // 1, 3 and need four declared columns; mergeVerticalCells reads these indexes, so
                // they are set first.
                for(TableRow r : rows){
                    int index = 0;
                    for (TableCell c : Collections.unmodifiableList(r.cells)) {
                        c.setGridIndex(index);
                        index += c.columnSpan;
                    }
                }
                mergeVerticalCells();
            } else {
                gridColumns = null;
            }
        } else if (hasWidth) {
            gridColumns = computeGridColumns();
        }
        // Table padding starts from the table's own insets and is combined with a rect of 108 on
        // the left and right and 0 on the top and bottom.
        Rect tablePadding = new Rect();
        props.fillInsets(tablePadding, -1);
        BorderUtil.mergeInsets(tablePadding, -1, new Rect(108, 0, 108, 0));
        Rect cellPadding = new Rect();
        int tableSpacing = props.getSpacing(-1);
        // Both default cell margins equal the table spacing.
        int tableLeftMargin = tableSpacing;
        int tableRightMargin = tableSpacing;
        CellBorder[] tableBorders = props.getBorders();

        // Style index -1 means the table names no style; any other index is looked up in the
        // document's charts as a CharacterStyle.
        int styleIndex = props.getInt(0, -1);
        if(styleIndex != -1) {
            CharacterStyle characterStyle = (CharacterStyle) reader.document.charts.get(styleIndex);
            if(characterStyle != null) {
                CharacterStyle.TableStyleEntry style = characterStyle.getTableStyle();
                Rect tableStylePadding = new Rect();
                // unset table borders are taken from the table style
                if (style.getTableProps() != null) {
                    // Each of the six slots takes the style value only while it is still unset,
                    // and the row and cell blocks below do the same, so the style's table
                    // properties win over its row properties, and those win over its cell
                    // properties.
                    CellBorder[] styleBorders = ((TableProperties) style.getTableProps()).getBorders();

                    if (tableBorders[0].isUnset()) {
                        tableBorders[0] = styleBorders[0];
                    }
                    if(tableBorders[1].isUnset()) {
                        tableBorders[1] = styleBorders[1];
                    }
                    if(tableBorders[2].isUnset()) {
                        tableBorders[2] = styleBorders[2];
                    }
                    if(tableBorders[3].isUnset()) {
                        tableBorders[3] = styleBorders[3];
                    }
                    if(tableBorders[4].isUnset()) {
                        tableBorders[4] = styleBorders[4];
                    }
                    if(tableBorders[5].isUnset()) {
                        tableBorders[5] = styleBorders[5];
                    }

                    ((TableProperties) style.getTableProps()).fillInsets(tableStylePadding, -1);
                    // The style's insets are combined into the table padding after the table's own
                    // insets and the default rect.
                    BorderUtil.mergeInsets(tablePadding, -1, tableStylePadding);
                }
                if(style.getRowProps()!=null){
                    CellBorder[] styleBorders = ((CellProperties) style.getRowProps()).getCellBorders();
                    if(tableBorders[0].isUnset()){
                        tableBorders[0] = styleBorders[0];

                    }
                    if(tableBorders[1].isUnset()){
                        tableBorders[1] = styleBorders[1];
                    }
                    if(tableBorders[2].isUnset()){
                        tableBorders[2] = styleBorders[2];
                    }
                    if(tableBorders[3].isUnset()){
                        tableBorders[3] = styleBorders[3];
                    }
                    if(tableBorders[4].isUnset()){
                        tableBorders[4] = styleBorders[4];
                    }
                    if(tableBorders[5].isUnset()){
                      tableBorders[5] = styleBorders[5];
                    }
                }
                if(style.getCellProps()!=null){
                    CellBorder[] styleBorders = ((CellProps) style.getCellProps()).getBorders();
                    if(tableBorders[0].isUnset()){
                        tableBorders[0] = styleBorders[0];
                    }
                    if(tableBorders[1].isUnset()){
                        tableBorders[1] = styleBorders[1];
                    }
                    if(tableBorders[2].isUnset()){
                        tableBorders[2] = styleBorders[2];
                    }
                    if(tableBorders[3].isUnset()){
                        tableBorders[3] = styleBorders[3];
                    }
                    if(tableBorders[4].isUnset()){
                       tableBorders[4] = styleBorders[4];
                    }
                    if(tableBorders[5].isUnset()){
                        tableBorders[5] = styleBorders[5];
                    }
                }
            }
        }

        final int rowsCount = rows.size();
        // Row and cell indexes are kept so each cell can tell whether it lies in the first or last
        // row or column.
        for(int yi = 0; yi < rowsCount; yi++) {
            TableRow row = rows.get(yi);
            List<TableCell> cells = Collections.unmodifiableList(row.cells);
            CellProperties rowProps = reader.rowProperties(row.getStart(), row.getLevel());
            // unset row borders are taken from the table borders
            CellBorder[] rowBorders = rowProps.getCellBorders();
            if (rowBorders[0].isUnset()) {
                rowBorders[0] = tableBorders[0];

            }
            if (rowBorders[1].isUnset()) {
                rowBorders[1] = tableBorders[1];
            }
            if (rowBorders[2].isUnset()) {
                rowBorders[2] = tableBorders[2];
            }
            if (rowBorders[3].isUnset()) {
                rowBorders[3] = tableBorders[3];
            }
            if (rowBorders[4].isUnset()) {
                rowBorders[4] = tableBorders[4];
            }
            if (rowBorders[5].isUnset()) {
                rowBorders[5] = tableBorders[5];
            }
            rowProps.setCellBorders(rowBorders);

            final int cellsCount = cells.size();
            for (int xi = 0; xi < cellsCount; xi++) {
                TableCell cell = cells.get(xi);

                CellProps cellProps = reader.cellProperties(cell.getStart(), cell.getLevel());
                // One cellPadding Rect is reused for every cell: it is filled from the cell's
                // insets, combined with the table padding, copied into bounds and written back as
                // the cell's insets.
                cellProps.fillInsets(cellPadding, -1);
                BorderUtil.mergeInsets(cellPadding, -1, tablePadding);
                cell.bounds.set(cellPadding);

                cellProps.setInsets(cellPadding);

                // A top margin of -1 means the cell sets none, and then a table spacing, if one is
                // set, supplies all three margins; otherwise the cell's own margins are kept.
                int spacing = cellProps.getTopMargin(-1);
                if (spacing == -1 && tableSpacing != -1) {
                    cell.topMargin = tableSpacing;
                    cell.leftMargin = tableLeftMargin;
                    cell.bottomMargin = tableRightMargin;
                } else {
                    cell.topMargin = spacing;
                    cell.leftMargin = cellProps.getLeftMargin();
                    cell.bottomMargin = cellProps.getBottomMargin();
                }

                CellBorder[] borders = cell.borders;
                // Row borders are applied to every edge first, then table borders only to edges on
                // the table's outside; the last-cell test counts cells in this row, not grid
                // columns.
                BorderUtil.applyEdges(true, true, true, true, rowBorders, borders);
                BorderUtil.applyEdges(xi == 0, yi == 0, xi == cellsCount - 1, yi == rowsCount - 1, tableBorders, borders);
                cellProps.setCellBorders(borders);
            }
        }
    }

    /**
     * Returns the first cell of the first row that contains pos, or null when no cell contains it.
     */
    public final TableCell cellAt(int pos) {
        for (TableRow row : rows) {
            if (!row.contains(pos)) {
                continue;
            }
            for (TableCell cell : Collections.unmodifiableList(row.cells)) {
                if (cell.contains(pos)) {
                    return cell;
                }
            }
        }
        return null;
    }

    public final boolean hasGrid() {
        return gridColumns != null;
    }

    /**
     * Groups vertically merged cells by scanning rows top to bottom; grid indexes must already be
     * set because getGridIndex throws otherwise.
     */
    public final void mergeVerticalCells() {
        List<TableCell> cellsToMerge = new ArrayList<TableCell>();
        for (TableRow row : rows) {
            for (TableCell cell : Collections.unmodifiableList(row.cells)) {
                if (cell.isMerged() == false) {
                    continue;
                }
                // A cell flagged as a start is treated as a start even if it is also flagged as
                // continuing.
                if (cell.vMergeStart) {
                    cellsToMerge.add(cell);
                    continue;
                }
                boolean added = false;
                // The search runs backwards from the most recent start, so a continuing cell joins
                // the nearest start with the same grid index and span and shares that start's
                // list; a cell with no match loses its merge flags.
                for (int i = cellsToMerge.size() - 1; i >= 0; i--) {
                    TableCell other = cellsToMerge.get(i);
                    added = other.getGridIndex() == cell.getGridIndex() && other.columnSpan == cell.columnSpan;
                    if (added) {
                        other.mergedCells.add(cell);
                        cell.mergedCells = other.mergedCells;
                        break;
                    }
                }
                if (!added) {
                    cell.reset();
                }
            }
        }
        // A start with nothing joined becomes unmerged again; otherwise the start, which is first
        // in its list, is marked merged. A start in row 0 that continues through rows 1 and 2 ends
        // with a list of three cells.
        for (TableCell cell : cellsToMerge) {
            List<TableCell> cells = cell.mergedCells;
            if (cells.size() == 1) {
                cell.reset();
                continue;
            }
            ListUtil.first(cells).merged = true;
        }
    }

    /**
     * Derives grid column widths from the cells' widths and reassigns each cell's grid index and
     * span to match them.
     */
    private List<Integer> computeGridColumns() {
        // column boundaries come from the running cell widths of every row
        List<Integer> endItems = new ArrayList<Integer>();
        // Boundaries are 0 plus each distinct running width total across all rows. Rows with
        // widths 100, 200 and 200, 100 give boundaries 0, 100, 200, 300 and columns 100, 100, 100.
        endItems.add(0);
        for (TableRow row : rows) {
            int rowEnd = 0;
            for (TableCell cell : Collections.unmodifiableList(row.cells)) {
                rowEnd += cell.width;
                if (endItems.contains(rowEnd) == false) {
                    endItems.add(rowEnd);
                }
            }
        }
        Collections.sort(endItems);
        List<Integer> widths = new ArrayList<Integer>();
        for (int i = 0; i < endItems.size() - 1; i++) {
            widths.add(endItems.get(i + 1) - endItems.get(i));
        }
        for (TableRow row : rows) {
            int index = 0;
            for (TableCell cell : Collections.unmodifiableList(row.cells)) {
                cell.setGridIndex(index);
                int span = 1;
                int width = cell.width;
                // A cell wider than its starting column widens its span until the covered width
                // reaches its own, stopping at the last column; in the example, the 200-wide cell
                // at index 1 covers columns 1 and 2, giving span 2.
                if (width > widths.get(index)) {
                    int spannedWidth = widths.get(index);
                    for (int j = index + 1; j < widths.size(); j++) {
                        span++;
                        spannedWidth += widths.get(j);
                        if (spannedWidth >= width) {
                            break;
                        }
                    }
                }
                // The derived span replaces the span read from the cell properties.
                cell.columnSpan = span;
                index += span;
            }
        }
        // Grid indexes are set by now, so vertical merges can be linked.
        mergeVerticalCells();
        return widths;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(String.format("Table[cp:[%d,%d), lv:%d]\n{\n",
                getStart(), getEnd(), getLevel()));
        for (TableRow row : rows) {
            sb.append(row).append("\n");
        }
        return sb.append("}").toString();
    }
}
