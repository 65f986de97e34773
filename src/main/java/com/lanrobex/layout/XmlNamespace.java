package com.lanrobex.layout;

/**
 * A namespace a part declares on its root element: its prefix and its URI.
 */
public class XmlNamespace {

    final String prefix;
    final String uri;

    public XmlNamespace(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }
}
