/*
 * Writes a string as a 16-bit length followed by its characters.
 */
package com.lanrobex.layout;

import java.io.IOException;

/**
 * Helper class for writing length-prefixed character strings.
 */
public final class Utf16StringWriter {
	public static int writeString(final OutputStreamWriter stream, final String s)
			throws IOException {
		if (s == null) {
			// A null string is rejected before anything is written.
			throw new AssertionError();
		}
		stream.write((short) s.length());
		for (int i = 0; i < s.length(); i++) {
			stream.writeChar(s.charAt(i));
		}
		// Counts the length prefix plus two bytes per char: "abc" returns 2 * (1 + 3) = 8.
		return 2 * (1 + s.length());
	}
}
