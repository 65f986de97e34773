package com.lanrobex.layout;

/**
 * A VML picture (w:pict) as a drawing node of the run it sits in.
 */
public class PictElement implements DrawingNode {
}
