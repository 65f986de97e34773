package com.lanrobex.layout;

/**
 * The paragraph properties a paragraph sprm list is decoded into.
 */
public class PropertySink extends PropertyMap {

    /** The properties as they stand now, kept as the earlier properties of a revision. */
    public final PropertySet getNested() {
        return copy();
    }
}
