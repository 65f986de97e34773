/*
 * Holds a shape's flip setting, which starts as NONE_FLIP, and formats it as text.
 */
package com.lanrobex.layout;

public final class ShapeFlip {

    public FlipType flipType = FlipType.NONE_FLIP;

    public enum FlipType {
        NONE_FLIP,
        VERTICAL_FLIP,
        HORIZONTAL_FLIP
    }

    @Override
    public final String toString() {
        return String.format("mFlipType[%s]", flipType.toString());
    }


}
