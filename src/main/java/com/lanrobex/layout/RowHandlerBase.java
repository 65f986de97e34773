package com.lanrobex.layout;

import java.util.HashMap;

/**
 * Property handler whose child table is keyed by local name.
 */
public class RowHandlerBase extends PropsHandlerBase {

	protected HashMap<String, ChildHandler> handlerMap;

	public RowHandlerBase(String name) {
		super(name);
	}

	@Override
	protected ElementHandler findChild(String local) {
		ChildHandler entry = handlerMap == null ? null : handlerMap.get(local);
		return entry != null ? entry.match(local) : super.findChild(local);
	}
}
