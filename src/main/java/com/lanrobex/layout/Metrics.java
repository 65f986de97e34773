package com.lanrobex.layout;

/**
 * One list level as a property value: the level's own properties. The static arrays hold the keys
 * of the nine levels in a list's property map, one per level; their length is the level count.
 */
public final class Metrics extends ValueBase implements LevelProperty {

    public static final int[] levelPropertyIds = {
            804, 805, 806, 807, 808, 809, 810, 811, 812
    };

    public static final int[] LEVELS = levelPropertyIds;

    public static final int[] levels = levelPropertyIds;

    private final PropertyMap properties;

    public Metrics(PropertyMap properties) {
        this.properties = properties;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    @Override
    public PropertyMap getValue() {
        return properties;
    }
}
