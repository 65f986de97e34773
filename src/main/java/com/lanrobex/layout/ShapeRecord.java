package com.lanrobex.layout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An inline picture of a binary document read from the data stream: its picture descriptor
 * (size, scales, borders) and the drawing container after it, with its shape and the offsets of
 * the pictures stored with it.
 */
public final class ShapeRecord {

    /** The shape, or null when the container holds none. */
    public ShapeObject shapeObject;
    public ShapeProperties properties;
    /** Offsets in the stream of the picture records stored after the shape. */
    public final List<Integer> extra = new ArrayList<Integer>();

    public ShapeRecord(OfficeContext in, int offset, DocumentModel document) throws IOException {
        in.seek(SeekableStream.SeekOrigin.begin, offset);
        long end = offset + (in.readInt() & 0xffffffffL);
        int headerSize = in.readShort() & 0xffff;
        int mappingMode = in.readShort();
        in.readBytes(6 + 14);
        properties = new ShapeProperties();
        properties.width = in.readShort();
        properties.height = in.readShort();
        properties.widthScale = in.readShort() & 0xffff;
        properties.heightScale = in.readShort() & 0xffff;
        in.readBytes(8 + 2);
        properties.topBorder = readBorder(in);
        properties.leftBorder = readBorder(in);
        properties.bottomBorder = readBorder(in);
        properties.rightBorder = readBorder(in);

        long position = offset + headerSize;
        in.seek(SeekableStream.SeekOrigin.begin, position);
        // a shape file picture has its name before the drawing
        if (mappingMode == 0x66) {
            position += 1 + (in.readUnsignedByte() & 0xff);
        }
        while (position + 8 <= end) {
            in.seek(SeekableStream.SeekOrigin.begin, position);
            in.readShort();
            int type = in.readShort() & 0xffff;
            long next = position + 8 + (in.readInt() & 0xffffffffL);
            if (type == 0xF004) {
                shapeObject = new ShapeObject(in, Math.min(next, end));
            } else if (type == 0xF007 || (type >= 0xF018 && type <= 0xF117)) {
                extra.add((int) position);
            }
            position = next;
        }
    }

    /** A border of four bytes: width in eighths of a point, type; none when the type is 0 or 255. */
    private static BorderInfo readBorder(OfficeContext in) throws IOException {
        int width = in.readUnsignedByte() & 0xff;
        short type = (short) (in.readUnsignedByte() & 0xff);
        in.readBytes(2);
        return type == 0 || type == 0xff ? null : new BorderInfo(type, width);
    }
}
