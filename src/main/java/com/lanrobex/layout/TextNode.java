package com.lanrobex.layout;

/** A node of a TextTree holding up to 64 pieces. */
public final class TextNode extends TextTreeBase implements ChartNode {

    private static final int MAX_PIECES = 64;

    @Override
    protected ChartNode[] newNodeArray(int capacity) {
        return new ChartNode[capacity];
    }

    @Override
    protected int getOrder() {
        return 2;
    }

    public boolean isFull() {
        return count > MAX_PIECES;
    }

    /** The last piece grew by delta characters. */
    public void grow(int delta) {
        offsets[count - 1] += delta;
    }

    @Override
    public int length() {
        return offsets[count - 1];
    }
}
