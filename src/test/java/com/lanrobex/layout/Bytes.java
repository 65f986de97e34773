/*
 * Collects test input bytes in a growing buffer. Each wider writer is built from the narrower one,
 * low part first, and write keeps only an int's low byte.
 */
package com.lanrobex.layout;

import java.io.ByteArrayOutputStream;

/** Builds little-endian test input. */
class Bytes {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    Bytes b(int... values) {
        for (int v : values) {
            out.write(v);
        }
        return this;
    }

    Bytes w(int... values) {
        for (int v : values) {
            // Low byte first, so w(0xc60d) writes 0x0d and then 0xc6.
            b(v, v >> 8);
        }
        return this;
    }

    Bytes i(int... values) {
        for (int v : values) {
            w(v, v >> 16);
        }
        return this;
    }

    Bytes chars(String s) {
        for (char c : s.toCharArray()) {
            w(c);
        }
        return this;
    }

    int size() {
        return out.size();
    }

    byte[] array() {
        return out.toByteArray();
    }
}
