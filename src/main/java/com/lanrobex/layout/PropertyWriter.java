package com.lanrobex.layout;

import java.io.IOException;

/**
 * Writes one property element: its start tag with the revision attributes from
 * writeChangeAttributes, the children from writeContent, its end. The element is written even when
 * it gets neither.
 */
public abstract class PropertyWriter {

    protected final byte[] name;
    protected final WriterContext context;

    protected PropertyWriter(byte[] name, WriterContext context) {
        this.name = name;
        this.context = context;
    }

    public void writeChangeAttributes(XmlOutput out) throws IOException {
    }

    public abstract void writeContent(XmlOutput out) throws IOException, ParseException2;

    public final void writeElement(XmlOutput out) throws IOException, ParseException2 {
        out.startElement(name);
        writeChangeAttributes(out);
        writeContent(out);
        out.closeElement(name);
    }
}
