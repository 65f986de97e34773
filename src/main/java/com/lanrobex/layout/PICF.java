package com.lanrobex.layout;

/** A picture of the document: where its descriptor starts in the data stream. */
public final class PICF {

    private final int offset;

    public PICF(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
