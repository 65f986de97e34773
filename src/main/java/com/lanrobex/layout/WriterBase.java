package com.lanrobex.layout;

import java.io.IOException;
import java.util.List;

/**
 * Writes a whole part: the root element with its namespace declarations around the content the
 * subclass writes. Elements take the prefix of mainNamespace, which is one of namespaces.
 */
public abstract class WriterBase {

    protected final byte[] rootName;
    protected List<NamespaceDecl> namespaces;
    protected NamespaceDecl mainNamespace;

    protected WriterBase(byte[] rootName) {
        this.rootName = rootName;
    }

    public abstract void writeContent(XmlOutput out) throws IOException;

    public final void write(XmlOutput out) throws IOException {
        out.startPart(rootName, namespaces, mainNamespace);
        writeContent(out);
        out.endPart(rootName);
    }
}
