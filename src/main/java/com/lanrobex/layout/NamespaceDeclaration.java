package com.lanrobex.layout;

/**
 * A namespace declared on the root element of the numbering part.
 */
public class NamespaceDeclaration extends XmlNamespace {

    public NamespaceDeclaration(String prefix, String uri) {
        super(prefix, uri);
    }
}
