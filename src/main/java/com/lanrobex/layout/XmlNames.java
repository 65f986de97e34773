package com.lanrobex.layout;

/**
 * The val attribute name, as ParagraphPropertiesElement names it.
 */
public final class XmlNames {

    private XmlNames() {
    }

    public static final byte[] VAL = WordXmlNames.VAL;
}
