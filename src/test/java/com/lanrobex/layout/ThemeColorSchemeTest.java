/*
 * Sets all six theme accents to one colour and checks that schemes 35 to 40 each fill with their
 * own accent, tinted halfway to white.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ThemeColorSchemeTest {

    @Test
    public void accentBandsFillWithTheirAccentTintedToHalf() {
        ThemeColors theme = new ThemeColors();
        ThemeColors.ThemeColorSlot[] accents = {
                ThemeColors.ThemeColorSlot.Accent1, ThemeColors.ThemeColorSlot.Accent2,
                ThemeColors.ThemeColorSlot.Accent3, ThemeColors.ThemeColorSlot.Accent4,
                ThemeColors.ThemeColorSlot.Accent5, ThemeColors.ThemeColorSlot.Accent6 };
        for (ThemeColors.ThemeColorSlot accent : accents) {
            theme.set(accent, 0xff4472c4);
        }
        for (int i = 0; i < accents.length; i++) {
            ColorLine line = new ThemeColorScheme(35 + i).getAccentFill(0, 1);

            assertEquals(1, line.styleIndex);
            assertSame(accents[i], line.fill.slot);
            // Each channel moves halfway to 255, with halves rounded up: 0x44 gives (68 + 255) / 2
            // = 161.5, which becomes 0xa2; 0x72 becomes 0xb9 and 0xc4 becomes 0xe2.
            assertEquals(0xffa2b9e2, line.fill.resolve(theme));
        }
    }
}
