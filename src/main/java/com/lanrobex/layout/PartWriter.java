package com.lanrobex.layout;

import java.io.IOException;
import java.util.List;

/**
 * Writes a whole part: the root element with its namespace declarations around the content the
 * subclass writes. Elements take the prefix of mainNamespace, which is one of namespaces.
 */
public abstract class PartWriter {

    protected final byte[] rootName;
    protected List<NamespaceDeclaration> namespaces;
    protected NamespaceDeclaration mainNamespace;

    protected PartWriter(byte[] rootName) {
        this.rootName = rootName;
    }

    public abstract void writeContent(XmlWriter output) throws IOException, ParseException2;

    public final void write(XmlWriter output) throws IOException, ParseException2 {
        output.startPart(rootName, namespaces, mainNamespace);
        writeContent(output);
        output.endPart(rootName);
    }
}
