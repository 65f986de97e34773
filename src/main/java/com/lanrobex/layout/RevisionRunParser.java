package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the handlers of tracked inserted and deleted runs (ins, del around runs): reads the
 * runs with a run handler of its own that marks them with the revision's author and date.
 */
abstract class RevisionRunParser extends ElementHandler {

	protected final RunBuilder runParser;

	RevisionRunParser(String name, StyleSheet document) {
		super(name);
		this.runParser = new RunBuilder(document);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		String author = getAttribute(attributes, "author", context);
		String date = getAttribute(attributes, "date", context);
		mark(true, author == null ? "" : author, date == null ? "" : date);
	}

	@Override
	public final void onChild(ParseContext context, String name, Attributes attributes) throws SAXException {
		if ("r".equals(localName(name, context))) {
			startChild(runParser, context, name, attributes);
		} else {
			context.skipElement();
		}
	}

	@Override
	protected final void onEnd(ParseContext context) throws ParseException2 {
		super.onEnd(context);
		mark(false, "", "");
	}

	/** Turns the run handler's revision mark on or off. */
	protected abstract void mark(boolean on, String author, String date);
}
