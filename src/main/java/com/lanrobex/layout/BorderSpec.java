package com.lanrobex.layout;

/**
 * A border property value: style code (0 none, 1 single, 2 thick, 3 double, ... 255 nil), width
 * in eighths of a point and colour. UNSET (also unset) is a border that is not given, so it is
 * inherited and never written; NONE (also none) is a border given as absent.
 */
public final class BorderSpec extends ValueBase {

    public static final BorderSpec UNSET = new BorderSpec(-1, 0, null);

    public static final BorderSpec unset = UNSET;

    public static final BorderSpec NONE = new BorderSpec(0, 0, null);

    public static final BorderSpec none = NONE;

    /** Style code of the nil border. */
    private static final int NIL = 255;

    private final int style;
    private final int width;
    private final ColorValue color;

    private BorderSpec(int style, int width, ColorValue color) {
        this.style = style;
        this.width = width;
        this.color = color;
    }

    public static BorderSpec of(int style, int width, ColorValue color) {
        return new BorderSpec(style, width, color);
    }

    public int getStyle() {
        return style;
    }

    public int getWidth() {
        return width;
    }

    /** The width as the sz attribute writes it, in eighths of a point. */
    public int getSize() {
        return getWidth();
    }

    public ColorValue getColor() {
        return color;
    }

    /** A border with the nil style. */
    public boolean isNil() {
        return style == NIL;
    }

    /** A border that is not given at all. */
    public boolean isEmpty() {
        return style < 0;
    }

    @Override
    public boolean sameAs(ValueBase other) {
        if (!(other instanceof BorderSpec)) {
            return false;
        }
        BorderSpec o = (BorderSpec) other;
        return o.style == style && o.width == width
                && (color == null ? o.color == null : color.sameAs(o.color));
    }
}
