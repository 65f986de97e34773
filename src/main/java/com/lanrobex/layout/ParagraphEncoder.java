package com.lanrobex.layout;

import android.util.SparseIntArray;

/**
 * Encodes paragraph properties as the paragraph sprm list SprmDecoder reads back: style,
 * indents, spacing, line spacing, justification, list level and list, shading, borders and
 * direction. Tab stops and revision marks are not encoded.
 */
public final class ParagraphEncoder {

    private final SparseIntArray styleIndexTranslation;
    private final TableData lists;

    /**
     * styleIndexTranslation maps the document's style indexes to the style numbers written;
     * lists are the list tables being written. The streams and the data stream are not needed
     * by the lists encoded here.
     */
    public ParagraphEncoder(SparseIntArray styleIndexTranslation, StreamSet streams,
            TableData lists, OutputStreamWriter dataStream) {
        this.styleIndexTranslation = styleIndexTranslation;
        this.lists = lists;
    }

    private static void addShort(SprmData out, PropertyMap properties, int key, int spra, int ispmd) {
        IntValue value = (IntValue) properties.get(key);
        if (value != null) {
            out.addShort(SprmData.sprm(spra, 1, ispmd));
            out.addShort(value.getValue());
        }
    }

    private static void addByte(SprmData out, int ispmd, int value) {
        out.addShort(SprmData.sprm(1, 1, ispmd));
        out.addByte(value);
    }

    public SprmData encode(PropertyMap properties) {
        SprmData out = new SprmData();
        IntValue style = (IntValue) properties.get(0);
        if (style != null && styleIndexTranslation != null
                && styleIndexTranslation.indexOfKey(style.getValue()) >= 0) {
            out.addShort(SprmData.sprm(3, 1, 0));
            out.addInt(styleIndexTranslation.get(style.getValue()));
        }
        addShort(out, properties, 201, 4, 93);
        addShort(out, properties, 200, 4, 94);
        addShort(out, properties, 202, 4, 96);
        addShort(out, properties, 203, 5, 19);
        addShort(out, properties, 204, 5, 20);

        // Line spacing: a line value and a mode word; 205 is 0 auto, 1 at least, 2 exact (the
        // exact value is stored as its complement to 65536).
        IntValue line = (IntValue) properties.get(206);
        if (line != null) {
            IntValue rule = (IntValue) properties.get(205);
            int mode = rule == null ? 0 : rule.getValue();
            out.addShort(SprmData.sprm(3, 1, 18));
            out.addShort(mode == 2 ? 65536 - line.getValue() : line.getValue());
            out.addShort(mode == 0 ? 1 : 0);
        }

        IntValue jc = (IntValue) properties.get(208);
        if (jc != null) {
            addByte(out, 97, jc.getValue());
        }
        IntValue level = (IntValue) properties.get(210);
        if (level != null) {
            addByte(out, 10, level.getValue());
        }
        // The list is stored as its 1-based number in the list tables being written.
        IntValue list = (IntValue) properties.get(209);
        if (list != null && lists != null) {
            int number = list.getValue() < 0 ? 0 : lists.rowIndex.get(list.getValue(), -1);
            if (number >= 0) {
                out.addShort(SprmData.sprm(2, 1, 11));
                out.addShort(number);
            }
        }

        IntValue pattern = (IntValue) properties.get(213);
        ColorValue color = (ColorValue) properties.get(211);
        ColorValue fill = (ColorValue) properties.get(212);
        if (pattern != null || color != null || fill != null) {
            out.addShort(SprmData.sprm(6, 1, 77));
            out.addShading(color, fill, pattern);
        }

        int[] borderKeys = { 214, 216, 215, 217, 218 };
        for (int i = 0; i < borderKeys.length; i++) {
            BorderSpec border = (BorderSpec) properties.get(borderKeys[i]);
            if (border != null) {
                out.addShort(SprmData.sprm(6, 1, 78 + i));
                out.addBorder(border);
            }
        }

        BoolFlag rtl = (BoolFlag) properties.get(220);
        if (rtl != null) {
            addByte(out, 65, rtl.booleanValue() ? 1 : 0);
        }
        return out;
    }
}
