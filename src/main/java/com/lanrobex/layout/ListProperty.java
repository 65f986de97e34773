package com.lanrobex.layout;

/**
 * A list property value as the paragraph writer reads it: the tab stops of a paragraph (key 221),
 * each a TabStop.
 */
public interface ListProperty {

    int size();

    Object get(int index);
}
