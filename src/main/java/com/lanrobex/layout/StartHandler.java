package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * What a GroupHandlerBase does with a child element that starts.
 */
public interface StartHandler {

	void handle(ParseContext context, String name, Attributes attributes) throws SAXException;
}
