package com.lanrobex.layout;

import java.lang.ref.WeakReference;

/**
 * Passes the text of delText (the text of a deleted run) to the sink.
 */
public final class DelTextHandler extends ElementHandler {

	protected final WeakReference<TextSink> sink;

	public DelTextHandler(TextSink sink) {
		super("delText");
		this.sink = new WeakReference<TextSink>(sink);
	}

	@Override
	public final void onCharacters(char[] data, int start, int length) throws ParseException2 {
		sink.get().appendText(data, start, length);
	}
}
