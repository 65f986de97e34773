package com.lanrobex.layout;

/**
 * A set of properties under integer keys, the type the writers take. A plain PropertySet keeps its
 * entries in its {@link #properties} list, so {@code set.put(k, v)} and
 * {@code set.properties.put(k, v)} reach the same entries; the operand fields hold what a
 * character sprm list leaves to be resolved after it is read. PropertyMap and its subclasses keep
 * their entries themselves and have no list.
 */
public class PropertySet implements CharacterProperties {

    public final PropertyList properties;

    public int intOperand;
    public byte byteOperand;
    public boolean booleanOperand;
    public boolean hasCharacter;
    public char character;
    /** Toggle operands; 128 (not given) until a sprm gives them. */
    public short leftOperand = 128;
    public short rightOperand = 128;
    public short bottomOperand = 128;
    public short boxOperand = 128;
    public short leftCharOperand = 128;
    public short rightCharOperand = 128;

    public PropertySet() {
        this(new PropertyList());
    }

    PropertySet(PropertyList properties) {
        this.properties = properties;
    }

    /** The value under the key, or null. */
    public ValueBase get(int key) {
        return properties.get(key);
    }

    /** Stores the value under the key; a null value removes the key. */
    public void put(int key, ValueBase value) {
        properties.put(key, value);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public void set(int key, ValueBase value) {
        put(key, value);
    }

    public ValueBase getProperty(int key) {
        return get(key);
    }

    /** The integer under the key, or the fallback when the key is absent. */
    public int getInt(int key, int fallback) {
        ValueBase value = get(key);
        return value == null ? fallback : ((IntProperty) value).getValue();
    }

    /** The keys of the entries, in key order. */
    public java.util.Set<Integer> keySet() {
        return asMap().keySet();
    }

    /** The same entries as a map. */
    PropertyMap asMap() {
        return properties;
    }
}
