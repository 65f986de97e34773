package com.lanrobex.layout;

/**
 * The size of a picture (twips), its scales (thousandths) and its borders (null: none).
 */
public final class ShapeProperties {

    public int width;
    public int height;
    public int widthScale;
    public int heightScale;
    public BorderInfo topBorder;
    public BorderInfo leftBorder;
    public BorderInfo bottomBorder;
    public BorderInfo rightBorder;
}
