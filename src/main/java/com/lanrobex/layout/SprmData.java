package com.lanrobex.layout;

import java.util.Arrays;

/**
 * A sprm list being built: each sprm word followed by its operand, little-endian, in the forms
 * SprmDecoder and SprmReader read.
 */
public final class SprmData {

    public byte[] data = new byte[32];
    public int length;

    public byte[] toArray() {
        return Arrays.copyOf(data, length);
    }

    /** The sprm word of a group (sgc: 1 paragraph, 2 run) and operand size class (spra). */
    static short sprm(int spra, int sgc, int ispmd) {
        return (short) (spra << 13 | sgc << 10 | ispmd);
    }

    void addByte(int value) {
        if (length == data.length) {
            data = Arrays.copyOf(data, length * 2);
        }
        data[length++] = (byte) value;
    }

    void addShort(int value) {
        addByte(value);
        addByte(value >> 8);
    }

    void addInt(int value) {
        addShort(value);
        addShort(value >> 16);
    }

    /** A COLORREF: red, green, blue, and 0xFF in the high byte for automatic. */
    void addColor(ColorValue color) {
        if (color == null || color.isAuto()) {
            addInt(0xff000000);
        } else {
            int rgb = color.getRgb();
            addInt((rgb >> 16) & 0xff | rgb & 0xff00 | (rgb & 0xff) << 16);
        }
    }

    /** A BRC (eight bytes) after its size byte. */
    void addBorder(BorderSpec border) {
        addByte(8);
        if (border.isEmpty() || border.isNil()) {
            addInt(-1);
            addInt(-1);
            return;
        }
        addColor(border.getColor());
        addByte(border.getWidth());
        addByte(border.getStyle());
        addShort(0);
    }

    /** A SHD (ten bytes) after its size byte. */
    void addShading(ColorValue color, ColorValue fill, IntValue pattern) {
        addByte(10);
        addColor(color);
        addColor(fill);
        addShort(pattern == null ? 0 : pattern.getValue());
    }
}
