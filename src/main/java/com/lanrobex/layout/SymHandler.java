/*
 * Handles a sym element by writing one character to the sink, the char attribute read as hex,
 * together with the font attribute.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Writes the symbol character of sym: its hex char code in its font.
 */
public final class SymHandler extends ElementHandler {

	protected final WeakReference<TextSink> sink;

	public SymHandler(TextSink sink) {
		super("sym");
		this.sink = new WeakReference<TextSink>(sink);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		String code = getAttribute(attributes, "char", context);
		if (code == null) {
			// A sym without char cannot be written and fails the parse.
			throw new ParseException2();
		}
		try {
			// The font is passed as read and may be null. A char of "F0E8" gives code 61672.
			sink.get().writeChar(getAttribute(attributes, "font", context), Integer.parseInt(code, 16));
		} catch (NumberFormatException e) {
			// A char that is not hex, such as "zz", is reported as a parse error.
			throw new ParseException2();
		}
	}
}
