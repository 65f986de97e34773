package com.lanrobex.layout;

/**
 * A numbering style; it has paragraph properties only.
 */
public class ListStyle extends StyleBase {

    @Override
    public int getType() {
        return 3;
    }
}
