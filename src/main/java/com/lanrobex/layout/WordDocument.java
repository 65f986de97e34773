package com.lanrobex.layout;

/**
 * The document being written, as the writers look things up in it: style ids by style index, its
 * styles, its list table, and the numbering ids of list-table entries.
 */
public interface WordDocument {

    /** The id of the style at that index, or null. */
    String getStyleId(int styleIndex);

    StyleList getStyles();

    ListTable getListTable();

    /** The num id of the list-table entry at that index. */
    int getNumId(int listIndex);

    /** The abstractNum id of the list-table entry at that index. */
    int getAbstractNumId(int listIndex);
}
