package com.lanrobex.layout;

/**
 * One converted part of a document: the entry it came from and its bytes.
 */
public final class DocumentChunk {

    public final String name;
    public final byte[] data;

    public DocumentChunk(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public String toString() {
        return name + " (" + data.length + " bytes)";
    }
}
