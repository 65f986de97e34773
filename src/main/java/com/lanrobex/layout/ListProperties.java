package com.lanrobex.layout;

/**
 * A list as a paragraph uses it: the list's levels (Metrics under 804 to 812) and the properties
 * of the paragraph's level (900 start, 902 number format, 907 level text, 910 the label's run
 * properties).
 */
public final class ListProperties {

    public final PropertyMap properties;
    private final PropertyMap list;

    ListProperties(PropertyMap list, int level) {
        this.list = list;
        this.properties = getLevel(Math.max(0, Math.min(level, Metrics.levelPropertyIds.length - 1)));
    }

    /** The properties of a level; empty when the list does not define it. */
    public PropertyMap getLevel(int level) {
        ValueBase value = list.get(Metrics.levelPropertyIds[level]);
        return value instanceof Metrics ? ((Metrics) value).getProperties() : new PropertyMap();
    }

    /**
     * The integer under the key of a level; an absent start (900) is 1, as the binary list
     * reader writes it, anything else absent is 0.
     */
    public static IntegerProperty resolve(PropertyMap level, int key) {
        ValueBase value = level.get(key);
        if (value instanceof IntegerProperty) {
            return (IntegerProperty) value;
        }
        return IntValue.of(key == 900 ? 1 : 0);
    }

    /** A run property of the level's label; the size (107) defaults to 20 half-points. */
    public IntegerProperty getProperty(int key) {
        ValueBase run = properties.get(910);
        ValueBase value = run instanceof NestedValue ? ((NestedValue) run).getContent().get(key) : null;
        if (value instanceof IntegerProperty) {
            return (IntegerProperty) value;
        }
        return IntValue.of(key == 107 ? 20 : 0);
    }

    public int getFormat() {
        return properties.getInt(902, 0);
    }

    /** What a bullet level shows in place of a symbol-font character. */
    public String getBulletText() {
        return "\u2022";
    }
}
