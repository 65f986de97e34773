/*
 * Holds one 512-byte page and its byte offset, so page 3 starts at 1536; read loads a page from a
 * shared stream.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.util.Arrays;

public class PageBuffer {
	public final byte[] data;

	protected int length;

	public int pageNumber;
	protected int pageOffset;

	protected PageBuffer() {
		this(0);
	}

	public PageBuffer(int pageNumber) {
		this.data = new byte[512];
		this.length = 512;
		this.pageNumber = pageNumber;
		this.pageOffset = pageNumber * 512;
	}

	protected void clear() {
		Arrays.fill(data, 0, 512, (byte) 0);
		length = 512;
	}

	protected void read(StreamReader stream, int pageNumber) throws IOException {
		pageOffset = pageNumber * 512;
		// Seek and read run under the stream's lock so no other thread can move the position
		// between them.
		synchronized (stream) {
			stream.seek(OutputStreamWriter.SeekOrigin.begin, pageOffset);
			length = stream.read(data);
		}

		this.pageNumber = pageNumber;
	}

	public final int getOffset() {
		return pageOffset;
	}

}
