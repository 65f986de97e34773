package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the property handlers (rPr, pPr, sectPr, tblPr, tcPr and their parts): a child element
 * goes to the first entry of the child table that matches its local name; a child with no entry is
 * skipped. The subclasses fill the table under one of three names.
 */
public class PropsHandlerBase extends ElementHandler {

	protected ChildHandler[] children;
	protected ChildHandler[] childHandlers;
	protected ChildHandler[] handlers;

	public PropsHandlerBase(String name) {
		super(name);
	}

	@Override
	public void handle(ParseContext context, String name, Attributes attributes) throws SAXException {
		ElementHandler handler = findChild(localName(name, context));
		if (handler != null) {
			startChild(handler, context, name, attributes);
		} else {
			super.handle(context, name, attributes);
		}
	}

	/**
	 * The handler for a child of the given local name, or null.
	 */
	protected ElementHandler findChild(String local) {
		ChildHandler[] table = children != null ? children : childHandlers != null ? childHandlers : handlers;
		if (table != null) {
			for (ChildHandler entry : table) {
				ElementHandler handler = entry.match(local);
				if (handler != null) {
					return handler;
				}
			}
		}
		return null;
	}
}
