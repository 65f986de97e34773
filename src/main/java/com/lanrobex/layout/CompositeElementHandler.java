package com.lanrobex.layout;

/**
 * Base of the handlers that build schema beans (sdt, sectPr beans): the subclass reads its
 * attributes in readAttributes, starts a handler per known child in startChild (skipping the
 * rest) and hands its bean to its sink in finish.
 */
public class CompositeElementHandler extends ElementHandler {

	public CompositeElementHandler(String name) {
		super(name);
	}

	public CompositeElementHandler(int namespace, String name) {
		super(namespace, name);
	}
}
