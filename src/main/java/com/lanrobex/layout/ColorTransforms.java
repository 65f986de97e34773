/*
 * Chains colour transforms in the order given to of, feeding each one's ARGB result into the next.
 */
package com.lanrobex.layout;

/**
 * Transforms applied in order.
 */
public final class ColorTransforms {

    private final ColorTransform[] transforms;

    private ColorTransforms(ColorTransform[] transforms) {
        this.transforms = transforms;
    }

    public static ColorTransforms of(ColorTransform... transforms) {
        // Cloning the varargs array keeps later changes by the caller out of the chain.
        return new ColorTransforms(transforms.clone());
    }

    public int apply(int argb) {
        for (ColorTransform transform : transforms) {
            argb = transform.apply(argb);
        }
        return argb;
    }
}
