package com.lanrobex.layout;

/**
 * The label of a bullet level: its level text, or the bullet text when the level text is made of
 * symbol-font characters (private use code points) that only that font can show.
 */
public final class BulletFormatter {

    private BulletFormatter() {
    }

    public static String format(String levelText, String bulletText) {
        if (levelText == null || levelText.isEmpty()) {
            return bulletText;
        }
        for (int i = 0; i < levelText.length(); i++) {
            char c = levelText.charAt(i);
            if (c < '\uE000' || c > '\uF8FF') {
                return levelText;
            }
        }
        return bulletText;
    }
}
