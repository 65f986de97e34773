package com.lanrobex.layout;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The XML output as the numbering part and the paragraph property elements use it: value elements
 * and elements closed by name.
 */
public class XmlWriter extends XmlOutput {

    protected XmlWriter(OutputStream stream) {
        super(stream);
    }

    public final void writeValue(byte[] name, String value) throws IOException {
        writeValueElement(name, value);
    }

    public final void writeValue(byte[] name, int value) throws IOException {
        writeValueElement(name, value);
    }

    public final void writeByteValue(byte[] name, byte[] value) throws IOException {
        writeElement(name, value);
    }

    /** Opens an element with one attribute; its children follow until endElement(name). */
    public final void startElementWithAttribute(byte[] name, byte[] attribute, byte[] value)
            throws IOException {
        startElement(name);
        writeAttribute(attribute, value);
    }

    public final void endElement(byte[] name) throws IOException {
        closeElement(name);
    }
}
