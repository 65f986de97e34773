package com.lanrobex.layout;

/** Little-endian reads from a byte array. */
public final class ByteReader {

    private ByteReader() {
    }

    public static int readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) | (data[offset + 1] << 8));
    }
}
