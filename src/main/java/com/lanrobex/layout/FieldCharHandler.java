package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Reads fldChar: begin, separate and end of a complex field, reported to the import context as the
 * field start, the end of its instruction and the field end.
 */
public final class FieldCharHandler extends ElementHandler {

	protected final WeakReference<StyleSheet> document;

	public FieldCharHandler(StyleSheet document) {
		super("fldChar");
		this.document = new WeakReference<StyleSheet>(document);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		String type = getAttribute(attributes, "fldCharType", context);
		if ("begin".equals(type)) {
			document.get().beginSimpleField();
		} else if ("separate".equals(type)) {
			document.get().endFieldInstruction();
		} else if ("end".equals(type)) {
			document.get().endSimpleField();
		} else {
			throw new ParseException2();
		}
	}
}
