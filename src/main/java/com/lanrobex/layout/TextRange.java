/*
 * Holds a mutable text range at a fixed table nesting level. setOffset moves the range while
 * keeping its length.
 */
package com.lanrobex.layout;

/**
 * A range of text at a table nesting level.
 */
public class TextRange extends RangeFilter {

    private int start;
    private int end;
    private final int level;

    public TextRange(int start, int end, int level) {
        this.start = start;
        this.end = end;
        this.level = level;
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void setOffset(int position) {
        // The end moves first, using the old start: [10,15) moved to 20 becomes [20,25).
        end += position - start;
        start = position;
    }
}
