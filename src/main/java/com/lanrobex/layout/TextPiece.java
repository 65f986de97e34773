package com.lanrobex.layout;

/** A run of size characters of a piece table's text from start. */
public final class TextPiece implements ChartNode {

    private final PieceTableText text;
    private final int start;
    int size;

    public TextPiece(PieceTableText text, int start, int size) {
        this.text = text;
        this.start = start;
        this.size = size;
    }

    @Override
    public int length() {
        return size;
    }

    /** The piece takes in the next delta characters of the text. */
    public void extend(int delta) {
        size += delta;
    }

    public char charAt(int index) {
        return text.charAt(start + index);
    }

    public String substring(int from, int to) {
        return text.substring(start + from, start + to);
    }

    public void getChars(int from, int to, char[] dest, int destOffset) {
        text.getChars(start + from, start + to, dest, destOffset);
    }
}
