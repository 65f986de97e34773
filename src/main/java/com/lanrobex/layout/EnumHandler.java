package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Passes the val attribute of an element such as pStyle, vAlign or vMerge to the listener as an
 * EnumValue, which is empty when val is absent.
 */
public final class EnumHandler extends ElementHandler {

	/**
	 * The files name the callback four ways; each calls the next, so a listener implements one.
	 */
	public interface Listener {
		default void handle(EnumValue value) throws ParseException2 {
			onValue(value);
		}

		default void onValue(EnumValue value) throws ParseException2 {
			setStyle(value);
		}

		default void setStyle(EnumValue value) throws ParseException2 {
			onEnum(value);
		}

		default void onEnum(EnumValue value) throws ParseException2 {
			handle(value);
		}
	}

	public interface EnumListener extends Listener {
	}

	protected final Listener listener;

	public EnumHandler(String name, Listener listener) {
		super(name);
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		listener.handle(new EnumValue(getAttribute(attributes, "val", context)));
	}
}
