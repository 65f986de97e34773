package com.lanrobex.layout;

import java.nio.charset.Charset;

/**
 * A shape's id and flips (from its shape record) with its first adjust value (327) and its
 * geometry text (gtextUNICODE, 192) from its properties.
 */
public final class ShapeGeometry {

    private final int id;
    private final int flags;
    private final PropertyList2 properties;

    ShapeGeometry(int id, int flags, PropertyList2 properties) {
        this.id = id;
        this.flags = flags;
        this.properties = properties;
    }

    public int getId() {
        return id;
    }

    public boolean isFlipH() {
        return (flags & 0x40) != 0;
    }

    public boolean isFlipV() {
        return (flags & 0x80) != 0;
    }

    public short getAdjust() {
        return (short) (properties == null ? 0 : PropertyUtil.readValue(properties, (short) 327));
    }

    public String getText() {
        byte[] text = properties == null ? null : properties.getComplex(192);
        if (text == null) {
            return "";
        }
        String s = new String(text, Charset.forName("UTF-16LE"));
        int nul = s.indexOf('\0');
        return nul >= 0 ? s.substring(0, nul) : s;
    }
}
