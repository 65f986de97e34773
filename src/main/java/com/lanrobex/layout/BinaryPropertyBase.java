package com.lanrobex.layout;

import java.io.IOException;

/**
 * Base of the sprm decoders: the operand size of a sprm, and the operand forms several sprms
 * share (borders, shading, colours). A sprm is a 16-bit word: ispmd in bits 0-8, sgc in bits
 * 10-12, spra (the operand size class) in bits 13-15.
 */
public abstract class BinaryPropertyBase {

    protected final DocumentStream document;

    /** Maps the style and font numbers in the lists to the document's indexes. */
    protected final DocumentStream styleIndex;

    protected BinaryPropertyBase(DocumentStream document) {
        this.document = document;
        this.styleIndex = document;
    }

    /**
     * The operand size of a sprm of the spra type: 0 and 1 one byte, 2, 4 and 5 two bytes,
     * 3 four bytes, 7 three bytes, 6 the size in the byte that leads the operand.
     */
    protected int operandSize(OfficeContext is, byte type, short sprm) throws IOException {
        switch (type) {
        case 0:
        case 1:
            return 1;
        case 2:
        case 4:
        case 5:
            return 2;
        case 3:
            return 4;
        case 7:
            return 3;
        default:
            return is.readUnsignedByte();
        }
    }

    protected final int operandLength(OfficeContext is, byte type, short sprm) throws IOException {
        return operandSize(is, type, sprm);
    }

    /** A COLORREF (red, green, blue, and 0xFF in the high byte for automatic) as a colour. */
    protected static ColorValue toColorValue(int colorRef) {
        if ((colorRef >>> 24) == 0xff) {
            return ColorValue.AUTO;
        }
        return ColorValue.of(0xff000000 | (colorRef & 0xff) << 16 | (colorRef & 0xff00)
                | (colorRef >> 16) & 0xff);
    }

    protected static ColorValue flagValue(int colorRef) {
        return toColorValue(colorRef);
    }

    /** A colour of the 16-colour palette; 0 is automatic. */
    private static ColorValue paletteColor(int ico) {
        return ico == 0 ? ColorValue.AUTO : new ColorValue(ColorValue2.fromValue(ico));
    }

    private static BorderSpec border(int style, int width, ColorValue color) {
        return style == 0 ? BorderSpec.NONE : BorderSpec.of(style, width, color);
    }

    /**
     * A four-byte border (BRC80): line width in eighths of a point, style code, palette colour,
     * then spacing and flags. All bits set is the nil border (style 255).
     */
    protected static BorderSpec readBorder(int brc) {
        return border((brc >> 8) & 0xff, brc & 0xff, paletteColor((brc >> 16) & 0xff));
    }

    /**
     * An eight-byte border (BRC): COLORREF, line width in eighths of a point, style code, then
     * spacing and flags; null for the nil border.
     */
    protected static BorderSpec readBorderOperand(OfficeContext is) throws IOException {
        ColorValue color = toColorValue(is.readInt());
        int width = is.readUnsignedByte();
        int style = is.readUnsignedByte();
        is.readShort();
        return style == 0xff ? null : border(style, width, color);
    }

    /** A BRC80 under key. */
    protected static void readOperand(OfficeContext is, PropertySet properties, int key)
            throws IOException {
        properties.put(key, readBorder(is.readInt()));
    }

    /** A BRC under key; a nil border stores the nil style. */
    protected static void readLongOperand(OfficeContext is, PropertySet properties, int key)
            throws IOException {
        BorderSpec border = readBorderOperand(is);
        properties.put(key, border == null ? BorderSpec.of(0xff, 0, null) : border);
    }

    /**
     * A two-byte shading (SHD80): foreground palette colour in bits 0-4, background in bits
     * 5-9, pattern in bits 10-15, under the pattern, colour and fill keys.
     */
    protected static void applyShortOperand(short shading, PropertySet properties, int patternKey,
            int colorKey, int fillKey) {
        properties.put(patternKey, IntValue.of((shading >> 10) & 0x3f));
        properties.put(colorKey, paletteColor(shading & 0x1f));
        properties.put(fillKey, paletteColor((shading >> 5) & 0x1f));
    }

    /** A ten-byte shading (SHD): foreground and background COLORREF, pattern. */
    protected static void applyOperandRange(int foreground, int background, short pattern,
            PropertySet properties, int patternKey, int colorKey, int fillKey) {
        properties.put(patternKey, IntValue.of(pattern));
        properties.put(colorKey, toColorValue(foreground));
        properties.put(fillKey, toColorValue(background));
    }

    protected static void readOperandTriple(OfficeContext is, PropertySet properties,
            int patternKey, int colorKey, int fillKey) throws IOException {
        applyShortOperand(is.readShort(), properties, patternKey, colorKey, fillKey);
    }

    protected static void readLongOperandTriple(OfficeContext is, PropertySet properties,
            int patternKey, int colorKey, int fillKey) throws IOException {
        int foreground = is.readInt();
        int background = is.readInt();
        applyOperandRange(foreground, background, is.readShort(), properties, patternKey,
                colorKey, fillKey);
    }

    protected static void readValue(OfficeContext is, PropertySet properties, int key)
            throws IOException {
        readOperand(is, properties, key);
    }

    protected static void readAltValue(OfficeContext is, PropertySet properties, int key)
            throws IOException {
        readLongOperand(is, properties, key);
    }

    protected static void readValues(OfficeContext is, PropertySet properties, int patternKey,
            int colorKey, int fillKey) throws IOException {
        readOperandTriple(is, properties, patternKey, colorKey, fillKey);
    }

    protected static void readAltValues(OfficeContext is, PropertySet properties, int patternKey,
            int colorKey, int fillKey) throws IOException {
        readLongOperandTriple(is, properties, patternKey, colorKey, fillKey);
    }
}
