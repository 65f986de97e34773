package com.lanrobex.layout;

/**
 * A table style: the properties of the whole table in its style entry and the entries that apply
 * to parts of the table (first and last row and column, banded rows and columns, corner cells).
 */
public class CharacterStyle extends StyleBase {

    /**
     * One set of table style properties: paragraph, run, table, row and cell properties.
     */
    public static class TableStyleEntry {

        PropertyMap paragraphProperties;
        PropertyMap runProperties;
        PropertyMap tableProperties;
        PropertyMap cellProperties;
        PropertyMap cellProps;

        public final PropertyMap getParagraphProperties() {
            return paragraphProperties;
        }

        public final PropertyMap getRunProperties() {
            return runProperties;
        }

        public final PropertyMap getTableProperties() {
            return tableProperties;
        }

        public final PropertyMap getTableProps() {
            return getTableProperties();
        }

        /** The row properties: the CellProperties setCellProperties stores. */
        public final PropertyMap getRowProperties() {
            return cellProperties;
        }

        public final PropertyMap getRowProps() {
            return getRowProperties();
        }

        public final PropertyMap getCellProperties() {
            return cellProperties;
        }

        /** The cell properties (a CellProps, keys 501-521); cellProperties holds a CellProperties. */
        public final PropertyMap getCellProps() {
            return cellProps;
        }

        public final void setTableProperties(PropertyMap properties) {
            this.tableProperties = properties;
        }

        public final void setCellProperties(PropertyMap properties) {
            this.cellProperties = properties;
        }

        public final void setCellProps(PropertyMap properties) {
            this.cellProps = properties;
        }

        public final void applyParagraphProperties(PropertyMap properties) {
            this.paragraphProperties = properties;
        }

        public final void applyRunProperties(PropertyMap properties) {
            this.runProperties = properties;
        }
    }

    /** Indexes into the part entries. */
    private static final int WHOLE_TABLE = 0;
    private static final int FIRST_ROW = 1;
    private static final int LAST_ROW = 2;
    private static final int FIRST_COLUMN = 3;
    private static final int LAST_COLUMN = 4;
    private static final int BAND1_VERTICAL = 5;
    private static final int BAND2_VERTICAL = 6;
    private static final int BAND1_HORIZONTAL = 7;
    private static final int BAND2_HORIZONTAL = 8;
    private static final int CORNER_CELLS = 9;

    protected TableStyleEntry tableEntry;

    private final TableStyleEntry[] parts = new TableStyleEntry[CORNER_CELLS + 4];

    @Override
    public int getType() {
        return 2;
    }

    public final TableStyleEntry getTableEntry() {
        return tableEntry;
    }

    public final void setTableEntry(TableStyleEntry entry) {
        this.tableEntry = entry;
    }

    public final TableStyleEntry getStyleEntry() {
        return getTableEntry();
    }

    public final TableStyleEntry getTableStyle() {
        return getTableEntry();
    }

    public final TableStyleEntry getWholeTable() {
        return parts[WHOLE_TABLE];
    }

    public final TableStyleEntry getFirstRow() {
        return parts[FIRST_ROW];
    }

    public final TableStyleEntry getLastRow() {
        return parts[LAST_ROW];
    }

    public final TableStyleEntry getFirstColumn() {
        return parts[FIRST_COLUMN];
    }

    public final TableStyleEntry getLastColumn() {
        return parts[LAST_COLUMN];
    }

    public final TableStyleEntry getBand1Vertical() {
        return parts[BAND1_VERTICAL];
    }

    public final TableStyleEntry getBand2Vertical() {
        return parts[BAND2_VERTICAL];
    }

    public final TableStyleEntry getBand1Horizontal() {
        return parts[BAND1_HORIZONTAL];
    }

    public final TableStyleEntry getBand2Horizontal() {
        return parts[BAND2_HORIZONTAL];
    }

    /** Corner cells 0 to 3: top right, top left, bottom right, bottom left. */
    public final TableStyleEntry getCornerCell(int corner) {
        return parts[CORNER_CELLS + corner];
    }
}
