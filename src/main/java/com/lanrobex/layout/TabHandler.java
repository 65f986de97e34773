/*
 * Handles the start of a "tab" element: the base handler's start handling runs first, then one tab
 * stop is written to the run's text sink.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Writes the tab character of a run's tab element.
 */
public final class TabHandler extends ElementHandler {

	/**
	 * The sink is held through a weak reference, so this handler does not by itself keep the sink
	 * reachable.
	 */
	protected final WeakReference<TextSink> sink;

	public TabHandler(TextSink sink) {
		super("tab");
		this.sink = new WeakReference<TextSink>(sink);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		sink.get().writeTabStop();
	}
}
