package com.lanrobex.layout;

/**
 * An integer property value: a size in twips or half-points, an index or an enumeration code.
 */
public class IntValue extends ValueBase implements IntegerProperty {

    public static final IntValue DEFAULT = new IntValue(0);

    /** The value the default row properties keep under 1102. */
    public static final IntValue DEFAULT_CELL_SPACING = new IntValue(0);

    private final int value;

    protected IntValue(int value) {
        this.value = value;
    }

    public static IntValue of(int value) {
        return new IntValue(value);
    }

    public static IntValue valueOf(int value) {
        return of(value);
    }

    @Override
    public final int getValue() {
        return value;
    }

    public final int intValue() {
        return getValue();
    }

    public final int value() {
        return getValue();
    }

    @Override
    public boolean sameAs(ValueBase other) {
        return other != null && other.getClass() == getClass() && ((IntValue) other).value == value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
