package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Reads br: a page or column break, else a line break; a line break that clears floats
 * (clear="left", "right" or "all") is written as a newline.
 */
public final class BreakHandler extends ElementHandler {

	protected final WeakReference<TextSink> sink;

	public BreakHandler(TextSink sink) {
		super("br");
		this.sink = new WeakReference<TextSink>(sink);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		String type = getAttribute(attributes, "type", context);
		String clear = getAttribute(attributes, "clear", context);
		if ("page".equals(type)) {
			sink.get().writePageBreak();
		} else if ("column".equals(type)) {
			sink.get().writeColumnBreak();
		} else if (clear != null && !"none".equals(clear)) {
			sink.get().writeNewline();
		} else {
			sink.get().writeLineBreak();
		}
	}
}
