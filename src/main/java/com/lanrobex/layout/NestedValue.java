package com.lanrobex.layout;

/**
 * A property value that holds a whole set of properties, such as the earlier properties of a
 * tracked change or the paragraph and run properties of a list level.
 */
public class NestedValue extends ValueBase implements NestedProperty {

    private final PropertySet content;

    public NestedValue(PropertySet content) {
        this.content = content;
    }

    /** The nested set as it was given. */
    public final PropertySet getContent() {
        return content;
    }

    @Override
    public final PropertySet getValue() {
        return content;
    }

    /** The nested entries as a map, or null when nothing is nested. */
    public final PropertyMap getProps() {
        return content == null ? null : content.asMap();
    }

    public final PropertyMap value() {
        return getProps();
    }

    public final PropertyMap getNested() {
        return getProps();
    }
}
