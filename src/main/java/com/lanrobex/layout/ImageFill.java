package com.lanrobex.layout;

/**
 * The picture of a picture shape: its blip index (1-based, as the shape stores it) and the crop
 * of each side (16.16 fractions of the picture).
 */
public final class ImageFill {

    public final int blip;
    public final int cropTop, cropBottom, cropLeft, cropRight;

    public ImageFill(int blip, int cropTop, int cropBottom, int cropLeft, int cropRight) {
        this.blip = blip;
        this.cropTop = cropTop;
        this.cropBottom = cropBottom;
        this.cropLeft = cropLeft;
        this.cropRight = cropRight;
    }
}
