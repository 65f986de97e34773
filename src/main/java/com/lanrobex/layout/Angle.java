package com.lanrobex.layout;

/** An angle in sixty-thousandths of a degree. */
public final class Angle {

    public final int value;

    private Angle(int value) {
        this.value = value;
    }

    public static Angle of(int value) {
        return new Angle(value);
    }
}
