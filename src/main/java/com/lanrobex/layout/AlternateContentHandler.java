package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads markup-compatibility AlternateContent in a run: the Choice parts need features this
 * reader lacks and are skipped; the Fallback is read through, its VML pictures and embedded
 * objects as in a run.
 */
public final class AlternateContentHandler extends ElementHandler {

	protected final WeakReference<TextSink> sink;
	protected final WeakReference<StyleSheet> context;

	public AlternateContentHandler(TextSink sink, StyleSheet context) {
		super(-10, "AlternateContent");
		this.sink = new WeakReference<TextSink>(sink);
		this.context = new WeakReference<StyleSheet>(context);
	}

	@Override
	public final void onChild(ParseContext context, String name, Attributes attributes) throws SAXException {
		if ("Fallback".equals(localName(name, context))) {
			return;
		}
		String local = localName(name, context.getNamespace(-1));
		if ("pict".equals(local)) {
			startChild(new ShapeParser(sink.get(), this.context.get(), false), context, name, attributes);
		} else if ("object".equals(local)) {
			startChild(new ObjectHandler(sink.get(), this.context.get()), context, name, attributes);
		} else {
			context.skipElement();
		}
	}
}
