package com.lanrobex.layout;

import java.util.ArrayList;

/**
 * A property value that is a run of raw bytes (a revision mark operand).
 */
public final class ByteArrayValue extends ValueBase {

    private final ArrayList<Byte> bytes;

    public ByteArrayValue(ArrayList<Byte> bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean sameAs(ValueBase other) {
        return other instanceof ByteArrayValue && ((ByteArrayValue) other).bytes.equals(bytes);
    }
}
