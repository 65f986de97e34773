/*
 * Holds the bytes of one part, taken either from a stream at an offset or from a given array.
 */
package com.lanrobex.layout;

import java.io.IOException;

/** The bytes of one part of a stream, such as a picture. */
public final class PartStream {

    public final byte[] data;

    public PartStream() {
        data = new byte[0];
    }

    PartStream(byte[] data) {
        this.data = data;
    }

    public PartStream(OfficeContext stream, int offset, PartType.PartAnchor anchor) throws IOException {
        stream.seek(SeekableStream.SeekOrigin.begin, offset);
        // The length word counts itself, so any value below 4 cannot cover its own four bytes.
        int length = stream.readInt();
        if (length < 4) {
            throw new IOException("bad part length " + length + " at " + offset);
        }
        // Rewinding keeps the length word: the data holds all length bytes from the offset.
        stream.seek(SeekableStream.SeekOrigin.begin, offset);
        data = stream.readBytes(length);
    }
}
