package com.lanrobex.layout;

/**
 * Base of every value kept in the property maps under an integer key.
 */
public abstract class ValueBase {

    /**
     * Whether the other value stands for the same setting. Values that have no fields to compare
     * are only the same as themselves.
     */
    public boolean sameAs(ValueBase other) {
        return this == other;
    }
}
