package com.lanrobex.layout;

/** A line made by LineFactory: a text line or the line of a table. */
public interface LineBox2 {
    boolean isTableLine();
}
