package com.lanrobex.layout;

import org.xml.sax.SAXException;

/**
 * What a GroupHandlerBase does when a transparent child element (one it neither handed on nor
 * skipped) ends.
 */
public interface EndHandler {

	void handle(ParseContext context, String name) throws SAXException;
}
