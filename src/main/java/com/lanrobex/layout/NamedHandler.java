package com.lanrobex.layout;

/**
 * Child table entry that hands the child elements of one local name to one handler.
 */
public final class NamedHandler implements ChildHandler {

	protected final String name;
	protected final ElementHandler handler;

	public NamedHandler(String name, ElementHandler handler) {
		this.name = name;
		this.handler = handler;
	}

	@Override
	public final ElementHandler match(String localName) {
		return name.equals(localName) ? handler : null;
	}
}
