/*
 * Holds a drawing's placement in final fields copied from a Transform2DBuilder, whose build() may
 * run with any subset of the builder's public fields set; unset ones stay null.
 */
package com.lanrobex.layout;

/** Position, size, rotation and flips of a drawing (positions and sizes in twips). */
public final class Transform2D {

    public final Angle rotation;
    public final BoolFlag flipH, flipV;
    public final WidthValue x, y, width, height;
    public final PropertyValue<ShapeLayout> layout;
    public final ShapeOutline outline;

    private Transform2D(Transform2DBuilder b) {
        rotation = b.rotation;
        flipH = b.flipH;
        flipV = b.flipV;
        x = b.x;
        y = b.y;
        width = b.width;
        height = b.height;
        layout = b.layout;
        // A null outline builder leaves outline null; otherwise its build() result is taken here.
        outline = b.outline == null ? null : b.outline.build();
    }

    public static final class Transform2DBuilder {
        public Angle rotation;
        public BoolFlag flipH, flipV;
        public WidthValue x, y, width, height;
        public PropertyValue<ShapeLayout> layout;
        public ShapeOutline.ShapeOutlineBuilder outline;

        /**
         * Each call makes a new Transform2D.
         */
        public Transform2D build() {
            return new Transform2D(this);
        }
    }
}
