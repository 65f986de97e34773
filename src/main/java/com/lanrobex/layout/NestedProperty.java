package com.lanrobex.layout;

/**
 * A property holding a whole set, as the paragraph writers read it (the earlier properties of a
 * tracked change); NestedValue carries it in the maps.
 */
public interface NestedProperty {

    PropertySet getValue();
}
