package com.lanrobex.layout;

import java.util.TreeMap;

/**
 * Properties under integer keys, kept in key order. The run, paragraph, section, table, row and
 * cell property sets of the model are all PropertyMaps.
 */
public class PropertyMap extends PropertySet implements Cloneable {

    private TreeMap<Integer, ValueBase> values = new TreeMap<Integer, ValueBase>();

    public PropertyMap() {
        super(null);
    }

    @Override
    public ValueBase get(int key) {
        return values.get(key);
    }

    @Override
    public void put(int key, ValueBase value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public java.util.Set<Integer> keySet() {
        return java.util.Collections.unmodifiableSet(values.keySet());
    }

    /**
     * A map of the same class with the same entries; the values themselves are shared.
     */
    public PropertyMap copy() {
        try {
            PropertyMap copy = (PropertyMap) super.clone();
            copy.values = new TreeMap<Integer, ValueBase>(values);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    PropertyMap asMap() {
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
