/*
 * Wraps a growing character buffer that pieces read by offset through charAt, substring and
 * getChars; only a writable instance accepts appends.
 */
package com.lanrobex.layout;

/** The characters a piece table's pieces point into; it only grows. */
public final class PieceTableText {

    private final StringBuilder text = new StringBuilder();
    private final boolean writable;

    PieceTableText(boolean writable) {
        this.writable = writable;
    }

    public int length() {
        return text.length();
    }

    public void append(CharSequence chars) {
        // Appending is the only way to change the text, so a read-only instance stays empty with
        // length 0.
        if (!writable) {
            throw new UnsupportedOperationException("read-only text");
        }
        text.append(chars);
    }

    char charAt(int index) {
        return text.charAt(index);
    }

    String substring(int start, int end) {
        return text.substring(start, end);
    }

    void getChars(int start, int end, char[] dest, int destOffset) {
        text.getChars(start, end, dest, destOffset);
    }
}
