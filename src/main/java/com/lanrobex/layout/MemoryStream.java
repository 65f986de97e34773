package com.lanrobex.layout;

import java.util.Arrays;

/**
 * An input over a copy of a byte block, such as the property lists of a list level.
 */
public class MemoryStream extends OfficeContext {

    public MemoryStream() {
    }

    /** Reads count bytes of bytes from offset, from their start. */
    public final void load(byte[] bytes, int offset, int count) {
        setData(Arrays.copyOfRange(bytes, offset, offset + count));
    }
}
