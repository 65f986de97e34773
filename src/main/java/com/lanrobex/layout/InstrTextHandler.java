package com.lanrobex.layout;

import java.lang.ref.WeakReference;

/**
 * Passes the text of instrText, part of a complex field's instruction, to the import context.
 */
public final class InstrTextHandler extends ElementHandler {

	protected final WeakReference<StyleSheet> document;

	public InstrTextHandler(StyleSheet document) {
		super("instrText");
		this.document = new WeakReference<StyleSheet>(document);
	}

	@Override
	public final void onCharacters(char[] data, int start, int length) throws ParseException2 {
		document.get().setFieldInstruction(new String(data, start, length));
	}
}
