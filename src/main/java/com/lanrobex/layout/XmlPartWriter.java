package com.lanrobex.layout;

import java.io.IOException;
import java.util.List;

/**
 * Writes a whole part: the root element with its namespace declarations around the content the
 * subclass writes. Elements take the prefix of mainNamespace, which is one of namespaces.
 */
public abstract class XmlPartWriter {

    protected final byte[] rootName;
    protected List<XmlNamespace> namespaces;
    protected XmlNamespace mainNamespace;

    protected XmlPartWriter(byte[] rootName) {
        this.rootName = rootName;
    }

    public abstract void writeContent(ZipXmlWriter writer) throws IOException, ParseException2;

    public final void write(ZipXmlWriter writer) throws IOException, ParseException2 {
        writer.startPart(rootName, namespaces, mainNamespace);
        writeContent(writer);
        writer.endPart(rootName);
    }
}
