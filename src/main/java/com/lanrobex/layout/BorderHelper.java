package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws the borders of a cell around a box. */
public final class BorderHelper {

    private final TableCell cell;

    public BorderHelper(TableCell cell) {
        this.cell = cell;
    }

    /** Draws the left, top, right and bottom borders that are set. */
    public void draw(Canvas canvas, int left, int top, int right, int bottom, Paint paint) {
        TableCell.CellBorder[] b = cell.borders;
        if (b == null) {
            return;
        }
        int[][] lines = { { left, top, left, bottom }, { left, top, right, top },
                { right, top, right, bottom }, { left, bottom, right, bottom } };
        for (int i = 0; i < lines.length && i < b.length; i++) {
            if (!b[i].isUnset()) {
                b[i].draw(canvas, lines[i][0], lines[i][1], lines[i][2], lines[i][3], paint);
            }
        }
    }
}
