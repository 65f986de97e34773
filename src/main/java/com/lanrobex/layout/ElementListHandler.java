package com.lanrobex.layout;

/**
 * Base of a handler that reads a list of child elements from their attributes (tabs/tab).
 */
public class ElementListHandler extends ElementHandler {

	public ElementListHandler(String name) {
		super(name);
	}
}
