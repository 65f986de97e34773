package com.lanrobex.layout;

/**
 * The key of one run property.
 */
public final class PropertyKey {

    public final int id;

    public PropertyKey(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
