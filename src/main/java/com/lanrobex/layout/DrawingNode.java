package com.lanrobex.layout;

/**
 * A parsed drawing element (picture, shape, embedded object) that a run hands on to be turned
 * into a drawing.
 */
public interface DrawingNode {
}
