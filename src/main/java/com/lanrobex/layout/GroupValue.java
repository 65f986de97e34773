package com.lanrobex.layout;

/**
 * A nested set of run properties read from a sprm list (a revision's earlier properties).
 */
public class GroupValue extends NestedValue {

    public GroupValue(PropertySet content) {
        super(content);
    }
}
