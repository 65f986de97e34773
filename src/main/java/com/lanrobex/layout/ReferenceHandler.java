/*
 * Reports a reference found on an element's start tag. It reads a type attribute under one
 * namespace prefix and an id attribute under another, then passes both to a weakly held listener.
 * Nothing is reported unless the listener is still reachable and both attributes are present.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class ReferenceHandler extends ElementHandler {

	public static interface ReferenceListener {

		public void onReference(String relType, String id);
	}

	/**
	 * Held weakly, so this handler does not keep its listener alive. It stays null when the
	 * constructor is given a null listener.
	 */
	protected WeakReference<ReferenceListener> listener;

	public ReferenceHandler(String name, ReferenceListener listener) {
		super(name);
		if (null != listener) {
			this.listener = new WeakReference<ReferenceHandler.ReferenceListener>(listener);
		}
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(name, attributes, ctx);
		// A null or collected listener leaves target null, and nothing is reported.
		ReferenceListener target = null == this.listener ? null : this.listener.get();
		// Attribute names are built as prefix plus local name, so a prefix "x:" looks up "x:type".
		// String.valueOf turns a null prefix into the text "null".
		String pre = ctx.getNamespace(-1).prefix;
		String relType = attributes.getValue(String.valueOf(pre) + "type");
		pre = ctx.getNamespace(-200).prefix;
		String id = attributes.getValue(String.valueOf(pre) + "id");
		if (null != target && null != relType && null != id) {
			target.onReference(relType, id);
		}
	}
}
