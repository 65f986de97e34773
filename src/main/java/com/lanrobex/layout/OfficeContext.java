package com.lanrobex.layout;

import java.io.EOFException;
import java.io.IOException;

/**
 * A little-endian binary input over the bytes of one stream of a binary document. Reads stop at
 * the limit, which is the end of the data unless a subclass narrows it; a read that would pass it
 * throws EOFException, and canRead and isAtEnd tell in advance.
 */
public class OfficeContext implements SeekableStream {

    protected byte[] data;

    /** Position of the next byte, from the start of the data. */
    public long position;

    /** Position the reads may not pass. */
    protected long limit;

    public OfficeContext(byte[] data) {
        setData(data);
    }

    protected OfficeContext() {
        this(new byte[0]);
    }

    /** Reads from the start of new data. */
    protected void setData(byte[] data) {
        this.data = data;
        this.position = 0;
        this.limit = data.length;
    }

    public final long getPosition() {
        return position;
    }

    public final boolean isAtEnd() {
        return position >= limit;
    }

    /** Whether count more bytes can be read. */
    public final boolean canRead(long count) {
        return count >= 0 && position + count <= limit;
    }

    /**
     * Moves to offset from the start of the data, the current position or the end of the data;
     * a position outside the data throws.
     */
    @Override
    public void seek(SeekOrigin origin, long offset) throws IOException {
        long target;
        switch (origin) {
        case begin:
            target = offset;
            break;
        case current:
            target = position + offset;
            break;
        default:
            target = data.length + offset;
            break;
        }
        if (target < 0 || target > data.length) {
            throw new IOException("seek outside the stream: " + target);
        }
        position = target;
    }

    private int next() throws IOException {
        if (position >= limit) {
            throw new EOFException();
        }
        return data[(int) position++] & 0xff;
    }

    public final byte readByte() throws IOException {
        return (byte) next();
    }

    /** The next byte as 0 to 255. */
    public final short readUnsignedByte() throws IOException {
        return (short) next();
    }

    public final short readShort() throws IOException {
        int low = next();
        return (short) (low | (next() << 8));
    }

    /**
     * The next byte as 0 to 255, held in a short: the one-byte counts and cell numbers of the
     * sprm operands (the operand sizes SprmDecoder checks) and the level's list sizes.
     */
    public final short readUnsignedShort() throws IOException {
        return readUnsignedByte();
    }

    public final int readInt() throws IOException {
        int b0 = next();
        int b1 = next();
        int b2 = next();
        return b0 | (b1 << 8) | (b2 << 16) | (next() << 24);
    }

    /** The next two bytes as 0 to 65535 (the word operands the sprm readers read into ints). */
    public final int readIntUnsigned() throws IOException {
        return readShort() & 0xffff;
    }

    /** Fills the array or throws EOFException, leaving the position unchanged then. */
    public final void readFully(byte[] bytes) throws IOException {
        if (!canRead(bytes.length)) {
            throw new EOFException();
        }
        System.arraycopy(data, (int) position, bytes, 0, bytes.length);
        position += bytes.length;
    }

    public final byte[] readBytes(int count) throws IOException {
        byte[] bytes = new byte[count];
        readFully(bytes);
        return bytes;
    }
}
