/*
 * Forwards each chunk of character data inside a text element to a weakly held text sink.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

public final class TextHandler extends ElementHandler {

	protected WeakReference<TextSink> listener;

	public TextHandler(TextSink listener) {
		super("t");
		this.listener = new WeakReference<TextSink>(listener);
	}

	@Override
	public final void onCharacters(char[] data, int start, int length) throws ParseException2 {
		// Each chunk goes to the sink as it arrives, so a run split across several calls must be
		// appended by the sink.
		this.listener.get().appendText(data, start, length);
	}
}
