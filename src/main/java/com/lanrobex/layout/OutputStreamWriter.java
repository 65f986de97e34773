package com.lanrobex.layout;

import java.io.IOException;
import java.util.Arrays;

/**
 * A little-endian writer of one stream of a binary document, kept in memory. Writes go to the
 * position, overwriting or extending the stream; length is the size of the stream.
 */
public class OutputStreamWriter implements SeekableStream {

    private byte[] buffer = new byte[512];

    public long position;
    public long length;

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
            target = length + offset;
            break;
        }
        if (target < 0) {
            throw new IOException("seek before the stream: " + target);
        }
        position = target;
    }

    public final void writeBytes(byte[] bytes, int offset, int count) {
        int end = (int) position + count;
        if (end > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(end, buffer.length * 2));
        }
        System.arraycopy(bytes, offset, buffer, (int) position, count);
        position = end;
        length = Math.max(length, end);
    }

    public final void write(byte[] bytes) {
        writeBytes(bytes, 0, bytes.length);
    }

    public final void writeByte(byte value) {
        writeBytes(new byte[] { value }, 0, 1);
    }

    /** Two bytes. */
    public final void write(short value) {
        writeBytes(new byte[] { (byte) value, (byte) (value >> 8) }, 0, 2);
    }

    public final void writeShort(short value) {
        write(value);
    }

    /** One byte: the counterpart of OfficeContext.readUnsignedShort. */
    public final void putShort(short value) {
        writeByte((byte) value);
    }

    /** Four bytes. */
    public final void write(int value) {
        writeBytes(new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16),
                (byte) (value >> 24) }, 0, 4);
    }

    public final void writeInt(int value) {
        write(value);
    }

    /** One UTF-16 code unit. */
    public final void writeChar(char c) {
        write((short) c);
    }

    /** A 16-bit character count and the characters; returns the bytes written. */
    public final int writeString(String s) throws IOException {
        return Utf16StringWriter.writeString(this, s);
    }

    /** The bytes of the stream. */
    public final byte[] toByteArray() {
        return Arrays.copyOf(buffer, (int) length);
    }
}
