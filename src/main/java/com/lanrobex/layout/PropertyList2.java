package com.lanrobex.layout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The properties of a shape's property table record: each an id with a 32-bit operand; a complex
 * property's operand is the length of its data, which follows the fixed part in the same order.
 */
public final class PropertyList2 {

    /** pSegmentInfo: the segment types of a shape's path. */
    private static final int SEGMENT_INFO = 0x0146;

    private final Map<Integer, ShortProperty> values = new HashMap<Integer, ShortProperty>();
    private final Map<Integer, byte[]> complex = new HashMap<Integer, byte[]>();

    /** Reads count properties and their complex data, stopping at end. */
    PropertyList2(OfficeContext in, int count, long end) throws IOException {
        int[] complexIds = new int[count];
        int complexCount = 0;
        for (int i = 0; i < count && in.getPosition() + 6 <= end; i++) {
            int opid = in.readShort() & 0xffff;
            int op = in.readInt();
            int id = opid & 0x3fff;
            values.put(id, new ShortProperty(op));
            if ((opid & 0x8000) != 0) {
                complexIds[complexCount++] = id;
            }
        }
        for (int i = 0; i < complexCount; i++) {
            int length = values.get(complexIds[i]).getValue();
            if (length < 0 || in.getPosition() + length > end) {
                break;
            }
            complex.put(complexIds[i], in.readBytes(length));
        }
    }

    public ShortProperty getProperty(int id) {
        return values.get(id);
    }

    byte[] getComplex(int id) {
        return complex.get(id);
    }

    /** The segment info array of the shape's path, or null. */
    public byte[] getBytes() {
        return complex.get(SEGMENT_INFO);
    }
}
