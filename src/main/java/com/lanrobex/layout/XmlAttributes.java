package com.lanrobex.layout;

/**
 * The val attribute name, as WordXmlWriter names it.
 */
public final class XmlAttributes {

    private XmlAttributes() {
    }

    public static final byte[] VAL = WordXmlNames.VAL;
}
