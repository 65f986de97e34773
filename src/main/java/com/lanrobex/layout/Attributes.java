/*
 * Never instantiated; it only holds the nested key and value pair, whose toString prints them as
 * key=value.
 */
package com.lanrobex.layout;

/**
 * Properties as key and value pairs.
 */
public final class Attributes {

    private Attributes() {
    }

    public static final class Attribute<T> {
        public final PropertyKey key;
        public final T value;

        public Attribute(PropertyKey key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
}
