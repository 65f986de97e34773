package com.lanrobex.layout;

/**
 * A namespace declared on the root element of the document part.
 */
public class NamespaceDecl extends XmlNamespace {

    public NamespaceDecl(String prefix, String uri) {
        super(prefix, uri);
    }
}
