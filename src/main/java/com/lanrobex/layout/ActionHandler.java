package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Handler of an empty marker element: tells its listener that the element occurred.
 */
public class ActionHandler extends ElementHandler {

	public interface Listener {
		void handle() throws ParseException2;
	}

	protected final Listener listener;

	public ActionHandler(String name, Listener listener) {
		super(name);
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		listener.handle();
	}
}
