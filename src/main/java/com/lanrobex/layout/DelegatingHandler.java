/*
 * Forwards every parse callback of its element to the delegate, which sees the start, the
 * children, the text and the end as if it drove the element itself. Each forwarding method is
 * final, so a subclass adds behaviour only through delegated().
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A handler that lets another handler read its element (content and end included) and then calls
 * delegated().
 */
public abstract class DelegatingHandler extends ElementHandler {

	protected final ParseContext.Handler delegate;

	protected DelegatingHandler(String name, ParseContext.Handler delegate) {
		super(name);
		this.delegate = delegate;
	}

	@Override
	public final void elementStarted(String qName, Attributes attributes, ParseContext context) throws SAXException {
		delegate.elementStarted(qName, attributes, context);
	}

	@Override
	public final void childStarted(String qName, Attributes attributes, ParseContext context) throws SAXException {
		delegate.childStarted(qName, attributes, context);
	}

	@Override
	public final void childEnded(String qName, ParseContext context) throws SAXException {
		delegate.childEnded(qName, context);
	}

	@Override
	public final void charactersRead(char[] ch, int start, int length) throws SAXException {
		delegate.charactersRead(ch, start, length);
	}

	@Override
	public final void elementEnded(String qName, ParseContext context) throws SAXException {
		delegate.elementEnded(qName, context);
		// Runs after the delegate has handled the end, so whatever the delegate built is complete
		// when delegated() looks at it.
		delegated();
	}

	protected void delegated() {
	}
}
