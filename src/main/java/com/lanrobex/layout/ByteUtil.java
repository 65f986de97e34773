package com.lanrobex.layout;

import java.util.Arrays;

/**
 * Elements of a path's segment array: a 6-byte header (count, allocated count, element size)
 * then the elements.
 */
public final class ByteUtil {

    /** The segment that ends a path. */
    public static final byte[] END_SEGMENT = { 0x00, (byte) 0x80 };
    /** The segment that closes a path. */
    public static final byte[] CLOSE_SEGMENT = { 0x01, 0x60 };

    private ByteUtil() {
    }

    /** The element at the index, or null when there is none. */
    public static byte[] segmentAt(int index, byte[] array) {
        if (array == null || array.length < 6 || index < 0) {
            return null;
        }
        int size = ByteReader.readShort(array, 4) & 0xffff;
        if (size == 0xfff0) {
            size = 4;
        }
        int start = 6 + index * size;
        if (size <= 0 || start + size > array.length) {
            return null;
        }
        return Arrays.copyOfRange(array, start, start + size);
    }
}
