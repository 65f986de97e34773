package com.lanrobex.layout;

import java.util.EnumMap;
import java.util.Map;

/**
 * The colours of a theme by slot.
 */
public final class ThemeColors {

    public enum ThemeColorSlot {
        Dark1, Light1, Dark2, Light2, Accent1, Accent2, Accent3, Accent4, Accent5, Accent6,
        Text1, Background1
    }

    private final Map<ThemeColorSlot, Integer> colors = new EnumMap<ThemeColorSlot, Integer>(ThemeColorSlot.class);

    public void set(ThemeColorSlot slot, int argb) {
        colors.put(slot, argb);
    }

    /**
     * Text1 and Background1 are Dark1 and Light1 unless set themselves; a slot never set is
     * black.
     */
    public int get(ThemeColorSlot slot) {
        Integer argb = colors.get(slot);
        if (argb == null && slot == ThemeColorSlot.Text1) {
            return get(ThemeColorSlot.Dark1);
        }
        if (argb == null && slot == ThemeColorSlot.Background1) {
            return get(ThemeColorSlot.Light1);
        }
        return argb == null ? 0xff000000 : argb;
    }
}
