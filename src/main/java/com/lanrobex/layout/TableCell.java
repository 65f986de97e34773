/*
 * Holds one table cell's range, span, grid position, vertical-merge state, margins and borders,
 * and defines how cell borders are represented and drawn. Table.layout fills these fields, and the
 * grid index must be set before it is read.
 */
package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.SparseArray;

import java.util.List;

public final class TableCell extends TextRange {

    public static enum VerticalAlignment {
        TOP,
        CENTER,
        BOTTOM
    }

    final public static class CellBorder {

        /**
         * These are sentinel borders: toProperties and toString recognize them by identity, while
         * isUnset compares values, so any border with style 255 and black counts as unset.
         */
        public static final CellBorder unset = new CellBorder(255, Color.BLACK);
        public static final CellBorder none = new CellBorder(0, Color.TRANSPARENT);

        public CellBorder(int style, int color) {
            this.style = style;
            this.color = color;
        }

        private static final SparseArray<DashPathEffect> dashEffects = new SparseArray<DashPathEffect>();
        private final int style;
        private final int color;

        /**
         * Nothing is drawn for the none border. Styles with a registered dash effect are drawn
         * dashed and others get no effect; the paint's previous effect is restored afterwards, but
         * its color stays changed.
         */
        public final void draw(Canvas canvas, int x1, int y1, int x2, int y2, Paint paint) {
            if (this == none) {
                return;
            }
            paint.setColor(color);
            PathEffect pathEffect = paint.getPathEffect();
            paint.setPathEffect(dashEffects.get(style));
            canvas.drawLine(x1, y1, x2, y2, paint);
            paint.setPathEffect(pathEffect);
        }

        public final BorderSpec toProperties() {
            if (this == unset) {
                return BorderSpec.unset;
            } else if (this == none) {
                return BorderSpec.none;
            } else {
                return BorderSpec.of(style, 4, ColorValue.of(color));
            }
        }

        @Override
        public final String toString() {
            if (this == unset) {
                return "null";
            } else if (this == none) {
                return "none";
            } else {
                return String.format("[%02X,%08X]", style, color);
            }
        }

        public final boolean isUnset() {
            return style == 255 && color == Color.BLACK;
        }

        static {
            // Dash intervals for the five styles that are drawn dashed.
            dashEffects.put(6, new DashPathEffect(new float[]{1, 1}, 0));
            dashEffects.put(7, new DashPathEffect(new float[]{4, 4}, 0));
            dashEffects.put(8, new DashPathEffect(new float[]{7, 2, 2, 2}, 0));
            dashEffects.put(9, new DashPathEffect(new float[]{6, 2, 2, 2, 2, 2}, 0));
            dashEffects.put(22, new DashPathEffect(new float[]{4, 1}, 0));
        }
    }

    public TableRow row;
    public int columnSpan;
    int width = 0;
    int height;
    public VerticalAlignment verticalAlign;
    public boolean vMergeStart;
    public boolean vMergeContinue;
    int rowIndex;
    int columnIndex;
    /**
     * Valid only once gridIndexSet is true.
     */
    private int gridIndex;
    private boolean gridIndexSet = false;

    public boolean merged = false;
    /**
     * Shared by every cell in one vertical merge group; null when the cell is in no group.
     */
    public List<TableCell> mergedCells = null;

    public BorderHelper borderHelper = new BorderHelper(this);

    public CellBorder[] borders;
    public int topMargin;
    public int bottomMargin;
    public int leftMargin;

    public final Rect bounds = new Rect();

    TableCell(TableRow row, int start, int end, int level) {
        super(start, end, level);
        this.row = row;
    }

    public final void setGridIndex(int index) {
        this.gridIndex = index;
        this.gridIndexSet = true;
    }

    /**
     * Throws until setGridIndex has been called, so merge grouping never reads an unassigned
     * index.
     */
    public final int getGridIndex() {
        if (!gridIndexSet) {
            throw new IllegalStateException("grid index must be set before using");
        }
        return gridIndex;
    }

    public final boolean isMerged() {
        return vMergeStart || vMergeContinue;
    }

    /**
     * Turns the cell back into an unmerged cell and drops its group list.
     */
    public final void reset() {
        vMergeStart = false;
        vMergeContinue = false;
        merged = false;
        mergedCells = null;
    }

    /**
     * Reads gridIndex directly, so it prints 0 instead of throwing when no index was set; V marks
     * a merge start and an up arrow a continuation.
     */
    @Override
    public final String toString() {
        return String.format("%2d + %2d %s, %4d", gridIndex, columnSpan,
                vMergeStart ? "V" : (vMergeContinue ? "\u2191" : " "),
                height);
    }
}
