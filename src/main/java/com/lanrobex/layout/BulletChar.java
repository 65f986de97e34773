package com.lanrobex.layout;

/** A list label character of a run (122): its code and the index of its font. */
public final class BulletChar extends ValueBase {

    private final int charCode;
    private final int font;

    public BulletChar(int charCode, int font) {
        this.charCode = charCode;
        this.font = font;
    }

    public int getCharCode() {
        return charCode;
    }

    public int getFont() {
        return font;
    }
}
