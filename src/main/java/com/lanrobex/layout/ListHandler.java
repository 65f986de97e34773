package com.lanrobex.layout;

/**
 * Base of a handler that collects a list of child elements (cols/col) itself.
 */
public class ListHandler extends ElementHandler {

	public ListHandler(String name) {
		super(name);
	}
}
