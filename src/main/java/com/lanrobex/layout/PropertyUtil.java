package com.lanrobex.layout;

/** Reading shape properties. */
public final class PropertyUtil {

    private PropertyUtil() {
    }

    /** A colour operand (red, green, blue in its low three bytes) as opaque ARGB. */
    public static OColor toColor(int value) {
        int r = value & 0xff;
        int g = (value >> 8) & 0xff;
        int b = (value >> 16) & 0xff;
        return new OColor(0xff000000 | (r << 16) | (g << 8) | b);
    }

    /** The operand of the property, or 0 when it is absent. */
    public static int readValue(PropertyList2 properties, short id) {
        ShortProperty p = properties.getProperty(id);
        return p == null ? 0 : p.getValue();
    }

    /** The rotation (property 4, 16.16 degrees) in degrees from 0 up to 360. */
    public static double getRotation(PropertyList2 properties) {
        double degrees = readValue(properties, (short) 4) / 65536.0;
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }
}
