package com.lanrobex.layout;

/**
 * A horizontal stretch of a line that text can fill, and the text range put in it.
 */
public final class Segment {

    public int x;
    public int width;
    int start = -1;
    int end = -1;

    Segment(int x, int width) {
        this.x = x;
        this.width = width;
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    boolean hasRange() {
        return start >= 0 && end > start;
    }
}
