/*
 * Reads the "val" attribute of a table-style element and passes it to the listener as a style id.
 * If the attribute is missing, nothing is reported.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

public final class TableStyleHandler extends ElementHandler {

	public static interface TableStyleListener {
		public void setStyleId(String styleId);
	}

	/**
	 * Held strongly, unlike most listeners here, so the listener stays reachable as long as this
	 * handler does.
	 */
	protected TableStyleListener listener;
	
	public TableStyleHandler(TableStyleListener listener) {
		super("tblStyle");
		this.listener = listener;
	}
	
	@Override
	public final void onStart(String name, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(name, attributes, ctx);
		String styleId = this.getAttribute(attributes, "val", ctx);
		if (null != styleId) {
			this.listener.setStyleId(styleId);
		}
	}
}
