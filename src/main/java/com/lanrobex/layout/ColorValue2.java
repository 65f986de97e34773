package com.lanrobex.layout;

/**
 * A colour given as an index into the 17-entry palette of the binary format and of the highlight
 * names: 0 none/auto, 1 black, 2 blue, 3 cyan, 4 green, 5 magenta, 6 red, 7 yellow, 8 white,
 * 9 dark blue, 10 dark cyan, 11 dark green, 12 dark magenta, 13 dark red, 14 dark yellow,
 * 15 dark gray, 16 light gray.
 */
public final class ColorValue2 extends ValueBase {

    private static final int[] PALETTE = {
            0xff000000, 0xff000000, 0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffff00ff, 0xffff0000,
            0xffffff00, 0xffffffff, 0xff000080, 0xff008080, 0xff008000, 0xff800080, 0xff800000,
            0xff808000, 0xff808080, 0xffc0c0c0
    };

    public static final ColorValue2 NONE = new ColorValue2(0);

    private final int index;

    private ColorValue2(int index) {
        this.index = index;
    }

    public static ColorValue2 fromColorIndex(int index) {
        return index == 0 ? NONE : new ColorValue2(index);
    }

    /**
     * The ARGB colour of a palette index; an index outside the palette gives black.
     */
    public static int fromValue(int index) {
        return index >= 0 && index < PALETTE.length ? PALETTE[index] : 0xff000000;
    }

    public int getColorIndex() {
        return index;
    }

    @Override
    public boolean sameAs(ValueBase other) {
        return other instanceof ColorValue2 && ((ColorValue2) other).index == index;
    }
}
