package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * What a ContainerHandler does with a child element that starts.
 */
public interface ChildFactory {

	void handleChild(ParseContext context, String name, Attributes attributes) throws SAXException;
}
