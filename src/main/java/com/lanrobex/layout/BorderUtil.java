package com.lanrobex.layout;

import android.graphics.Rect;

import com.lanrobex.layout.TableCell.CellBorder;

/** Merging insets and borders of tables, rows and cells. */
public final class BorderUtil {

    private BorderUtil() {
    }

    /** Takes each side of the target that equals unset from the source. */
    public static void mergeInsets(Rect target, int unset, Rect source) {
        if (target.left == unset) {
            target.left = source.left;
        }
        if (target.top == unset) {
            target.top = source.top;
        }
        if (target.right == unset) {
            target.right = source.right;
        }
        if (target.bottom == unset) {
            target.bottom = source.bottom;
        }
    }

    /**
     * Gives each flagged edge (left, top, right, bottom: borders 0 to 3) of the target the source's
     * border where the target's is still unset.
     */
    public static void applyEdges(boolean left, boolean top, boolean right, boolean bottom,
            CellBorder[] source, CellBorder[] target) {
        boolean[] edges = { left, top, right, bottom };
        for (int i = 0; i < edges.length; i++) {
            if (edges[i] && target[i].isUnset()) {
                target[i] = source[i];
            }
        }
    }
}
