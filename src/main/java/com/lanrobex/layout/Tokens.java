package com.lanrobex.layout;

/**
 * Name tokens shared by the document and run writers: wPrefix is the local name of the w:val
 * attribute (the underline style, the default tab stop).
 */
public final class Tokens {

    private Tokens() {
    }

    public static final byte[] wPrefix = WordXmlNames.VAL;
}
