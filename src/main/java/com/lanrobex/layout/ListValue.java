package com.lanrobex.layout;

/**
 * A list property value as the section writer reads it: the columns of a section (key 317), each
 * a ListEntry.
 */
public interface ListValue {

    int size();

    Object get(int index);
}
