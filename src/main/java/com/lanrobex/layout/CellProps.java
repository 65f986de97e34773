package com.lanrobex.layout;

import android.graphics.Rect;

/**
 * Properties of one table cell: 501 grid span, 503 width, 504 to 507 margins (top,
 * bottom, left, right), 508 to 511 borders (top, bottom, left, right), 512 and 513 inside borders
 * (horizontal, vertical), 514 vertical alignment (0 top, 1 center, 2 both, 3 bottom), 515 to 517
 * shading (colour, fill, pattern), 518 conditional style, 519 vertical merge (0 restart,
 * 1 continue), 520 and 521 diagonal borders. Widths are WidthValues.
 */
public class CellProps extends PropertyMap {

    private int styleIndex;
    private CellProps parent;

    /** Records the index the binary table definition gives the cell. */
    public final void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    /** Links the cell to the cell it is based on; lookups do not go through the link. */
    public final void setParent(CellProps parent) {
        this.parent = parent;
    }

    public final CellProps getStyle() {
        return parent;
    }

    /** The width as stored, with no unit conversion, or 0 when none is set. */
    public final int getWidth() {
        return widthAt(503, 0);
    }

    public final int getColumnSpan() {
        return getInt(501, 1);
    }

    /** Cells have no height of their own; the row height is a row property. */
    public final int getHeight() {
        return 0;
    }

    public final int getVerticalAlign() {
        return getInt(514, 0);
    }

    public final boolean isVMergeStart() {
        return getInt(519, -1) == 0;
    }

    public final boolean isVMergeContinue() {
        return getInt(519, -1) == 1;
    }

    public final int getTopMargin(int fallback) {
        return widthAt(504, fallback);
    }

    public final int getBottomMargin() {
        return widthAt(505, 0);
    }

    public final int getLeftMargin() {
        return widthAt(506, 0);
    }

    /**
     * Puts the margins into the rectangle (left, top, right, bottom); a margin that is not set
     * gives the fallback.
     */
    public final void fillInsets(Rect insets, int fallback) {
        insets.set(widthAt(506, fallback), widthAt(504, fallback), widthAt(507, fallback),
                widthAt(505, fallback));
    }

    /**
     * Stores the rectangle's sides as the margins, in twips; a negative side leaves its margin as
     * it is.
     */
    public final void setInsets(Rect insets) {
        putWidth(506, insets.left);
        putWidth(504, insets.top);
        putWidth(507, insets.right);
        putWidth(505, insets.bottom);
    }

    /** The borders in the order left, top, right, bottom, inside horizontal, inside vertical. */
    public final TableCell.CellBorder[] getBorders() {
        return new TableCell.CellBorder[] { readBorder(510), readBorder(508), readBorder(511),
                readBorder(509), readBorder(512), readBorder(513) };
    }

    /** Sets the sides that are still unset from the borders, in the getBorders order. */
    public final void setCellBorders(TableCell.CellBorder[] borders) {
        int[] keys = { 510, 508, 511, 509, 512, 513 };
        for (int i = 0; i < keys.length; i++) {
            if (readBorder(keys[i]) == TableCell.CellBorder.unset) {
                put(keys[i], borders[i].toProperties());
            }
        }
    }

    /** As CellProperties reads a border: a missing or automatic colour is black. */
    private TableCell.CellBorder readBorder(int key) {
        BorderSpec spec = (BorderSpec) get(key);
        if (spec == null || spec == BorderSpec.UNSET) {
            return TableCell.CellBorder.unset;
        }
        if (spec == BorderSpec.NONE) {
            return TableCell.CellBorder.none;
        }
        ColorValue color = spec.getColor();
        return new TableCell.CellBorder(spec.getStyle(),
                color == null || color.isAuto() ? 0xff000000 : color.getRgb());
    }

    private int widthAt(int key, int fallback) {
        WidthValue width = (WidthValue) get(key);
        return width == null ? fallback : (int) width.getValue();
    }

    private void putWidth(int key, int value) {
        if (value >= 0) {
            put(key, WidthValue.of(2, value));
        }
    }
}
