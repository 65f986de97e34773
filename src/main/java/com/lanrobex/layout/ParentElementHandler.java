package com.lanrobex.layout;

/**
 * Base of the VML element handlers that have children: attributes in parseAttributes, children in
 * parseChild, the finished model in finishParsing.
 */
public class ParentElementHandler extends ElementHandler {

	public ParentElementHandler(int namespace, String name) {
		super(namespace, name);
	}
}
