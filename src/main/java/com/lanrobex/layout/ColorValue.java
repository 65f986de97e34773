package com.lanrobex.layout;

/**
 * A colour property value as ARGB, or the automatic colour. AUTO is drawn as opaque black;
 * DEFAULT (a colour element without a value) and EMPTY (colour index 0 of the binary format) are
 * the automatic colour as well.
 */
public class ColorValue extends ValueBase {

    public static final ColorValue AUTO = new ColorValue(0xff000000, true);

    public static final ColorValue DEFAULT = AUTO;

    public static final ColorValue EMPTY = AUTO;

    private final int rgb;
    private final boolean auto;

    public ColorValue(int rgb) {
        this(rgb, false);
    }

    private ColorValue(int rgb, boolean auto) {
        this.rgb = rgb;
        this.auto = auto;
    }

    public static ColorValue of(int rgb) {
        return new ColorValue(rgb);
    }

    public final int getRgb() {
        return rgb;
    }

    public final boolean isAuto() {
        return auto;
    }

    @Override
    public boolean sameAs(ValueBase other) {
        return other != null && other.getClass() == getClass()
                && ((ColorValue) other).rgb == rgb && ((ColorValue) other).auto == auto;
    }

    @Override
    public String toString() {
        return auto ? "auto" : String.format("#%08x", rgb);
    }
}
