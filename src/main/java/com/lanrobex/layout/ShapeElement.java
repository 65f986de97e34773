package com.lanrobex.layout;

/**
 * A VML shape as a drawing node of the run it sits in.
 */
public class ShapeElement implements DrawingNode {
}
