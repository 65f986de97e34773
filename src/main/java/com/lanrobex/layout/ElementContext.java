package com.lanrobex.layout;

/**
 * One namespace as the document being parsed binds it: the namespace URI and the prefix the
 * document uses for it, colon included ("w:"), "" where it is the default namespace, or null where
 * no element in scope binds it. Handlers put the prefix in front of local names to look up
 * qualified attributes.
 */
public final class ElementContext {

    public final String uri;

    public final String prefix;

    ElementContext(String uri, String prefix) {
        this.uri = uri;
        this.prefix = prefix;
    }
}
