/*
 * Wraps one value of any type as a ValueBase; the of factory builds the same wrapper.
 */
package com.lanrobex.layout;

/**
 * A drawing property holding one value of an enumeration.
 */
public class PropertyValue<T> extends ValueBase {

    private final T value;

    public PropertyValue(T value) {
        this.value = value;
    }

    public static <T> PropertyValue<T> of(T value) {
        return new PropertyValue<T>(value);
    }

    public final T getValue() {
        return value;
    }

    @Override
    public String toString() {
        // String.valueOf gives the text null for a null value instead of throwing.
        return String.valueOf(value);
    }
}
