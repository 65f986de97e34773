package com.lanrobex.layout;

/**
 * What a paragraph sprm list gives: the paragraph properties, and the table marks that are not
 * properties (in a table, table nesting depth, end of a row, table sprms present).
 */
public class ParagraphInfo {

    public final PropertySink properties = new PropertySink();

    public boolean keepNext;
    public boolean keepLines;
    public boolean inTable;
    public boolean hasTable;
    public int headlingLevel;
}
