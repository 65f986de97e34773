package com.lanrobex.layout;

import org.xml.sax.SAXException;

/**
 * Thrown by the element handlers when a document part breaks a rule they rely on (a missing
 * required attribute, an end tag that does not match, an empty or unknown value). It is a
 * SAXException, so it leaves the SAX parser unchanged.
 */
public class ParseException2 extends SAXException {

    private static final long serialVersionUID = 1L;

    public ParseException2() {
        super();
    }
}
