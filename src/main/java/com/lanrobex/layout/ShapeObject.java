package com.lanrobex.layout;

import java.io.IOException;

/**
 * One shape container: its shape record (id, flags), its property table and its tertiary
 * property table.
 */
public final class ShapeObject {

    private int id;
    private int flags;
    private boolean hasShape;
    private PropertyList2 properties;
    private PropertyTable propertyTable;

    /** Reads the container's records from the stream's position up to end. */
    ShapeObject(OfficeContext in, long end) throws IOException {
        while (in.getPosition() + 8 <= end) {
            int verInstance = in.readShort() & 0xffff;
            int type = in.readShort() & 0xffff;
            long length = in.readInt() & 0xffffffffL;
            long next = Math.min(end, in.getPosition() + length);
            if (type == 0xF00A) {
                id = in.readInt();
                flags = in.readInt();
                hasShape = true;
            } else if (type == 0xF00B) {
                properties = new PropertyList2(in, verInstance >> 4, next);
            } else if (type == 0xF122) {
                PropertyList2 tertiary = new PropertyList2(in, verInstance >> 4, next);
                propertyTable = new PropertyTable();
                for (int pid = 0; pid < 0x4000; pid++) {
                    ShortProperty p = tertiary.getProperty(pid);
                    if (p != null) {
                        propertyTable.put(pid, IntValue.of(p.getValue()));
                    }
                }
            }
            in.seek(SeekableStream.SeekOrigin.begin, next);
        }
    }

    /** Null when the container has no shape record. */
    public ShapeGeometry getGeometry() {
        return hasShape ? new ShapeGeometry(id, flags, properties) : null;
    }

    public PropertyList2 getProperties() {
        return properties;
    }

    public PropertyTable getPropertyTable() {
        return propertyTable;
    }
}
