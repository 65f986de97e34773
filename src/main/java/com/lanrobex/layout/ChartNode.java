package com.lanrobex.layout;

/** A node of a text tree: a node of pieces or a piece of text. */
public interface ChartNode {
    int length();
}
