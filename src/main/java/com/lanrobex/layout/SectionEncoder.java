package com.lanrobex.layout;

import android.util.SparseIntArray;

/**
 * Encodes run properties as the run sprm list SprmReader reads back: style, toggles, size,
 * position, spacing, scale, colours, highlight, underline, super/subscript, border, shading and
 * the emphasis marks of keys 114 and 115. Fonts (whose numbers this encoder has no table for)
 * and revision marks are not encoded.
 */
public final class SectionEncoder {

    /** Toggle keys and their sprm numbers. */
    private static final int[][] TOGGLES = {
            { 131, 0x00 }, { 132, 0x01 }, { 105, 0x35 }, { 104, 0x36 }, { 127, 0x3a },
            { 128, 0x3b }, { 116, 0x3c }, { 123, 0x5a }
    };

    /** Two-byte keys and their sprm numbers. */
    private static final int[][] WORDS = {
            { 117, 0x40 }, { 107, 0x43 }, { 130, 0x45 }, { 129, 0x52 }
    };

    /** Four-byte keys and their sprm numbers. */
    private static final int[][] INTS = {
            { 134, 0x15 }, { 135, 0x16 }, { 136, 0x17 }
    };

    private final SparseIntArray styleIndexTranslation;

    /** styleIndexTranslation maps the document's style indexes to the style numbers written. */
    public SectionEncoder(SparseIntArray styleIndexTranslation) {
        this.styleIndexTranslation = styleIndexTranslation;
    }

    private static void addByte(SprmData out, int ispmd, int value) {
        out.addShort(SprmData.sprm(1, 2, ispmd));
        out.addByte(value);
    }

    /**
     * The run properties; flag adds the run's boolean operand (sprm 0x0A, which SprmReader keeps
     * as PropertySet.booleanOperand). A null map gives an empty list.
     */
    public SprmData encodeFlag(PropertyMap properties, boolean flag) {
        SprmData out = new SprmData();
        if (flag) {
            addByte(out, 0x0a, 1);
        }
        if (properties == null) {
            return out;
        }
        IntValue style = (IntValue) properties.get(0);
        if (style != null && styleIndexTranslation != null
                && styleIndexTranslation.indexOfKey(style.getValue()) >= 0) {
            out.addShort(SprmData.sprm(2, 2, 0x30));
            out.addShort(styleIndexTranslation.get(style.getValue()));
        }
        for (int[] toggle : TOGGLES) {
            BoolFlag value = (BoolFlag) properties.get(toggle[0]);
            if (value != null) {
                addByte(out, toggle[1], value.booleanValue() ? 1 : 0);
            }
        }
        for (int[] word : WORDS) {
            IntValue value = (IntValue) properties.get(word[0]);
            if (value != null) {
                out.addShort(SprmData.sprm(2, 2, word[1]));
                out.addShort(value.getValue());
            }
        }
        for (int[] dword : INTS) {
            IntValue value = (IntValue) properties.get(dword[0]);
            if (value != null) {
                out.addShort(SprmData.sprm(3, 2, dword[1]));
                out.addInt(value.getValue());
            }
        }
        IntValue position = (IntValue) properties.get(112);
        if (position != null) {
            addByte(out, 0x48, position.getValue());
        }
        ColorValue2 highlight = (ColorValue2) properties.get(119);
        if (highlight != null) {
            addByte(out, 0x0c, highlight.getColorIndex());
        }
        // The underline code is stored as the byte SprmReader.sprmIndexMap maps to it.
        IntValue underline = (IntValue) properties.get(106);
        if (underline != null) {
            int index = SprmReader.sprmIndexMap.indexOfValue(underline.getValue());
            if (index >= 0) {
                addByte(out, 0x3e, SprmReader.sprmIndexMap.keyAt(index));
            }
        }
        ColorValue color = (ColorValue) properties.get(108);
        if (color != null) {
            out.addShort(SprmData.sprm(3, 2, 0x70));
            out.addColor(color);
        }
        ColorValue underlineColor = (ColorValue) properties.get(113);
        if (underlineColor != null) {
            out.addShort(SprmData.sprm(3, 2, 0x77));
            out.addColor(underlineColor);
        }
        BorderSpec border = (BorderSpec) properties.get(120);
        if (border != null) {
            out.addShort(SprmData.sprm(6, 2, 0x72));
            out.addBorder(border);
        }
        IntValue pattern = (IntValue) properties.get(111);
        ColorValue foreground = (ColorValue) properties.get(110);
        ColorValue background = (ColorValue) properties.get(109);
        if (pattern != null || foreground != null || background != null) {
            out.addShort(SprmData.sprm(6, 2, 0x71));
            out.addShading(foreground, background, pattern);
        }
        // 115: 0 none, 1 bottom, 2 left, 3 right, 4 box, 5 box and bottom, from the box, bottom,
        // right and left operands; 114: 0 none, 1 right, 2 left, from the two character operands.
        IntValue lines = (IntValue) properties.get(115);
        if (lines != null) {
            int v = lines.getValue();
            addByte(out, 0x38, v == 4 || v == 5 ? 1 : 0);
            addByte(out, 0x39, v == 1 || v == 5 ? 1 : 0);
            addByte(out, 0x54, v == 3 ? 1 : 0);
            addByte(out, 0x58, v == 2 ? 1 : 0);
        }
        IntValue side = (IntValue) properties.get(114);
        if (side != null) {
            addByte(out, 0x37, side.getValue() == 1 ? 1 : 0);
            addByte(out, 0x53, side.getValue() == 2 ? 1 : 0);
        }
        return out;
    }
}
