package com.lanrobex.layout;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;

/**
 * A little-endian reader over one stream of a binary document (the table stream, the data
 * stream). Beside the reads of OfficeContext it reads byte blocks and UTF-16 strings, and it
 * narrows its readable end for a while with pushLimit/popLimit, so a decoder handed the stream
 * stops at the end of one property block.
 */
public class StreamReader extends OfficeContext {

    private final ArrayDeque<Long> limits = new ArrayDeque<Long>();

    public StreamReader(byte[] data) {
        super(data);
    }

    /** Reads stop at end until the matching popLimit. */
    public final void pushLimit(long end) {
        limits.push(limit);
        limit = end;
    }

    public final void popLimit() {
        limit = limits.pop();
    }

    /** Fills as much of the array as the stream holds; returns the number of bytes read. */
    public final int read(byte[] bytes) {
        int count = (int) Math.max(0, Math.min(bytes.length, limit - position));
        System.arraycopy(data, (int) position, bytes, 0, count);
        position += count;
        return count;
    }

    /** A 16-bit count. */
    public final int readCount() throws IOException {
        return readShort() & 0xffff;
    }

    /** charCount UTF-16 characters. */
    public final String readString(int charCount) throws IOException {
        return readString(charCount * 2, "UTF-16LE");
    }

    /** byteCount bytes decoded with the named character set. */
    public final String readString(int byteCount, String charsetName) throws IOException {
        return new String(readBytes(byteCount), Charset.forName(charsetName));
    }
}
