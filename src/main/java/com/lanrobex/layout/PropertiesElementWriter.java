package com.lanrobex.layout;

import java.io.IOException;

/**
 * Writes one paragraph property element: its start tag with the attributes from writeStart, the
 * children from writeContent, its end. Style and list references are looked up in the document.
 */
public abstract class PropertiesElementWriter {

    protected final byte[] name;
    protected final WordDocument document;

    protected PropertiesElementWriter(byte[] name, WordDocument document) {
        this.name = name;
        this.document = document;
    }

    public void writeStart(XmlWriter output) throws IOException {
    }

    public abstract void writeContent(XmlWriter output) throws IOException, ParseException2;

    public final void writeElement(XmlWriter output) throws IOException, ParseException2 {
        output.startElement(name);
        writeStart(output);
        writeContent(output);
        output.endElement(name);
    }
}
