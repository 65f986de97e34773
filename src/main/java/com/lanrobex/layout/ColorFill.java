/*
 * Turns a theme colour slot, with optional transforms, into an ARGB colour; both fields are final,
 * so one fill can be resolved against any number of themes.
 */
package com.lanrobex.layout;

/**
 * A fill with a theme colour slot, possibly transformed.
 */
public final class ColorFill {

    public final ThemeColors.ThemeColorSlot slot;
    public final ColorTransforms transforms;

    private ColorFill(ThemeColors.ThemeColorSlot slot, ColorTransforms transforms) {
        this.slot = slot;
        this.transforms = transforms;
    }

    public static ColorFill of(ThemeColors.ThemeColorSlot slot) {
        return new ColorFill(slot, null);
    }

    public static ColorFill of(ThemeColors.ThemeColorSlot slot, ColorTransforms transforms) {
        return new ColorFill(slot, transforms);
    }

    /** The colour in the given theme. */
    public int resolve(ThemeColors theme) {
        int argb = theme.get(slot);
        // A null transforms, as the one-argument of gives, returns the theme's slot colour
        // unchanged.
        return transforms == null ? argb : transforms.apply(argb);
    }
}
