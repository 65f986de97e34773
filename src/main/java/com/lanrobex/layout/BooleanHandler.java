package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Reads the on/off val attribute of an element such as b, keepNext or titlePg and passes it to
 * the listener; an element without val passes a null value, which counts as on.
 */
public final class BooleanHandler extends ElementHandler {

	/**
	 * The files name the callback four ways; each calls the next, so a listener implements one.
	 */
	public interface Listener {
		default void handle(BooleanValue value) throws ParseException2 {
			onValue(value);
		}

		default void onValue(BooleanValue value) throws ParseException2 {
			setValue(value);
		}

		default void setValue(BooleanValue value) throws ParseException2 {
			onBoolean(value);
		}

		default void onBoolean(BooleanValue value) throws ParseException2 {
			handle(value);
		}
	}

	public interface BooleanListener extends Listener {
	}

	protected final Listener listener;

	public BooleanHandler(String name, Listener listener) {
		super(name);
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		BooleanValue value = new BooleanValue();
		value.parse(getAttribute(attributes, "val", context));
		listener.handle(value);
	}
}
