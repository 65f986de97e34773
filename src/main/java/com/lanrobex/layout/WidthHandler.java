/*
 * Parses a width element's "w" and "type" attributes into a WidthValue and reports it, together
 * with the element's local name, to a weakly held listener. Listeners shared by several side
 * elements use that name to tell top, bottom, left and right apart.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class WidthHandler extends ElementHandler {

	public static interface WidthListener {

		public void onWidth(WidthValue width, String name);
	}

	protected WeakReference<WidthListener> listener;

	public WidthHandler(WidthListener listener, String name) {
		super(name);
		if (null != listener) {
			this.listener = new WeakReference<WidthListener>(listener);
		}
	}

	public WidthHandler(WidthListener listener) {
		super(null);
		if (null != listener) {
			this.listener = new WeakReference<WidthHandler.WidthListener>(listener);
		}
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(name, attributes, ctx);
		String prefix = ctx.getNamespace(-1).prefix;
		// The local name is kept in the field and passed to the listener, so side-keyed listeners
		// can choose their key.
		this.localName = this.getLocalName(name, ctx);
		String w = attributes.getValue(String.valueOf(prefix) + "w");
		int width;
		// A missing "w" gives width 0.
		if (null != w) {
			IntValue2 value = new IntValue2(w);
			width = value.getValue().intValue();
		} else {
			width = 0;
		}
		String unit = attributes.getValue(String.valueOf(prefix) + "type");
		// Nothing is reported when "type" is absent, even if "w" is present.
		if (null != unit) {
			// maps the width type attribute to the internal unit code
			int value;
			// auto gives 5, dxa 2, nil 0 and pct 1, and any other type gives 3. For example,
			// w="50" type="pct" yields WidthValue(1, 50).
			if (0 == unit.compareTo("auto")) {
				value = 5;
			} else if (0 == unit.compareTo("dxa")) {
				value = 2;
			} else if (0 == unit.compareTo("nil")) {
				value = 0;
			} else if (0 == unit.compareTo("pct")) {
				value = 1;
			} else {
				value = 3;
			}
			WidthValue widthValue = new WidthValue(value, width);
			// A null listener, or one that has been collected, is skipped.
			WidthListener l = null != this.listener ? this.listener.get() : null;
			if (null != l) {
				l.onWidth(widthValue, this.localName);
			}
		}
	}
}
