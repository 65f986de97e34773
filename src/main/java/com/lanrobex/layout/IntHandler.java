package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Reads the whole-number val attribute of an element such as sz, ilvl or gridSpan and passes it to
 * the listener; an element without val is a parse error.
 */
public final class IntHandler extends ElementHandler {

	/**
	 * The files name the callback two ways; each calls the other, so a listener implements one.
	 */
	public interface Listener {
		default void handle(IntValue2 value) throws ParseException2 {
			onValue(value);
		}

		default void onValue(IntValue2 value) throws ParseException2 {
			handle(value);
		}
	}

	public interface IntListener extends Listener {
	}

	protected final Listener listener;

	public IntHandler(String name, Listener listener) {
		super(name);
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		String text = getAttribute(attributes, "val", context);
		if (text == null) {
			throw new ParseException2();
		}
		listener.handle(new IntValue2(text));
	}
}
