package com.lanrobex.layout;

/** One shape property as stored: a 32-bit operand under a property id. */
public final class ShortProperty extends ValueBase implements IntProperty {

    private final int value;

    public ShortProperty(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
