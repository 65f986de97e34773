package com.lanrobex.layout;

/**
 * An on/off property value. MARK is the flag set on runs and paragraphs that carry a revision or
 * symbol mark; it is on.
 */
public final class BoolFlag extends ValueBase implements BooleanProperty {

    public static final BoolFlag TRUE = new BoolFlag(true);

    public static final BoolFlag FALSE = new BoolFlag(false);

    public static final BoolFlag MARK = TRUE;

    private final boolean value;

    private BoolFlag(boolean value) {
        this.value = value;
    }

    public static BoolFlag of(boolean value) {
        return value ? TRUE : FALSE;
    }

    public static BoolFlag valueOf(boolean value) {
        return of(value);
    }

    public boolean booleanValue() {
        return value;
    }

    public boolean isSet() {
        return booleanValue();
    }

    public boolean value() {
        return booleanValue();
    }

    @Override
    public boolean getValue() {
        return booleanValue();
    }

    @Override
    public boolean sameAs(ValueBase other) {
        return other instanceof BoolFlag && ((BoolFlag) other).value == value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
