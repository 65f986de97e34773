package com.lanrobex.layout;

/**
 * A font reference given through the theme: the value is the font index, the index the theme font
 * slot (0..3 majorEastAsia, majorBidi, majorAscii, majorHAnsi; 4..7 the minor ones in the same
 * order).
 */
public class IndexedColorValue extends IntValue {

    private final int index;

    public IndexedColorValue(int value, int index) {
        super(value);
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    @Override
    public boolean sameAs(ValueBase other) {
        return super.sameAs(other) && ((IndexedColorValue) other).index == index;
    }
}
