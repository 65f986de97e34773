package com.lanrobex.layout;

/** How a part is found in a stream. */
public final class PartType {

    private PartType() {
    }

    /** Anchor: the part starts at the offset with its own 4-byte length. */
    public enum PartAnchor {
        Anchor
    }
}
