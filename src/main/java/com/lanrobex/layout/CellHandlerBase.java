package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the table cell handler: tells the import context where a cell starts and streams the
 * cell's paragraphs to it. Other cell content is skipped.
 */
public class CellHandlerBase extends ContainerHandler {

	protected final WeakReference<StyleSheet> owner;
	protected ParagraphContentParser paragraphParser;

	public CellHandlerBase(String name, StyleSheet document) {
		super(name);
		this.owner = new WeakReference<StyleSheet>(document);
	}

	@Override
	public void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		owner.get().beginCell();
	}

	@Override
	public void handle(ParseContext context, String name, Attributes attributes) throws SAXException {
		if ("p".equals(localName(name, context))) {
			if (paragraphParser == null) {
				paragraphParser = new ParagraphContentParser(owner.get());
			}
			startChild(paragraphParser, context, name, attributes);
		} else {
			super.handle(context, name, attributes);
		}
	}
}
