package com.lanrobex.layout;

import java.io.IOException;

/**
 * Writes one element: its start tag with the attributes from writeAttributes, the children from
 * writeContent, its end. The element is written even when it gets neither.
 */
public abstract class ElementWriter {

    protected final byte[] name;
    protected final ExportContext context;

    protected ElementWriter(byte[] name, ExportContext context) {
        this.name = name;
        this.context = context;
    }

    public void writeAttributes(ZipXmlWriter writer) throws IOException {
    }

    public abstract void writeContent(ZipXmlWriter writer) throws IOException, ParseException2;

    public final void writeElement(ZipXmlWriter writer) throws IOException, ParseException2 {
        writer.startElement(name);
        writeAttributes(writer);
        writeContent(writer);
        writer.endElement(name);
    }
}
