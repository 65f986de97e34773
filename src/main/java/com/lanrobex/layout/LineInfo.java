package com.lanrobex.layout;

/** The text range and vertical extent of a line in its block. */
public final class LineInfo {

    public final int start;
    public final int end;
    public final int top;
    public final int bottom;

    LineInfo(int start, int end, int top, int bottom) {
        this.start = start;
        this.end = end;
        this.top = top;
        this.bottom = bottom;
    }
}
