/*
 * Reads a start tag's required id attribute and its optional customMarkFollows flag, then passes
 * both to the subclass through setCustomMark. Because onStart is final, subclasses only decide
 * what to do with that pair.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public abstract class CustomMarkElement extends ElementHandler {
	/**
	 * Held weakly, and left null when the constructor is given null.
	 */
	protected WeakReference<TextSink> target;

	public CustomMarkElement(String name, TextSink target) {
		super(name);
		if (target!=null)
			this.target = new WeakReference<TextSink>(target);
	}

	@Override
	public final void onStart(String name, Attributes attributes,
			ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		
		String id = attribute(attributes,"id",context);
		// An element without an id fails the parse before setCustomMark is reached.
		if (id==null) {
			throw new ParseException2();
		}
		String customMarkFollows = attribute(attributes,"customMarkFollows",context);
		BooleanValue flag = new BooleanValue();
		flag.parse(customMarkFollows);
		// When the attribute is absent, false is passed, whatever the flag parsed.
		setCustomMark(id, customMarkFollows==null?false:flag.value());
	}

	public abstract void setCustomMark(String id, boolean follows) throws ParseException2;

}
