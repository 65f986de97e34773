package com.lanrobex.layout;

import java.io.IOException;

/**
 * A stream with a position that can be moved. The binary readers and writers implement it, so
 * OfficeContext.SeekOrigin, StreamReader.SeekOrigin and OutputStreamWriter.SeekOrigin all name
 * this one enum.
 */
public interface SeekableStream {

    enum SeekOrigin {
        begin, current, end
    }

    /** Moves the position to the offset from the origin. */
    void seek(SeekOrigin origin, long offset) throws IOException;
}
