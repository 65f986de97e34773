package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Base of the range marker handlers (bookmark, comment range and move range starts and ends):
 * reports the marker's kind (the element's local name), id and name to the import context at the
 * current text position.
 */
public class AttributedHandler extends ElementHandler {

	protected final WeakReference<StyleSheet> document;

	public AttributedHandler(String name, StyleSheet document) {
		super(name);
		this.document = new WeakReference<StyleSheet>(document);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		document.get().addRangeMark(localName, getAttribute(attributes, "id", context),
				getAttribute(attributes, "name", context));
	}
}
