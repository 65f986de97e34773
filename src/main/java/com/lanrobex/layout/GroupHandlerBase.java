package com.lanrobex.layout;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler whose children go to its current StartHandler and whose transparent children (group
 * elements such as smartTag, hyperlink or sdt, which it neither hands on nor skips) end in its
 * current EndHandler. pushChild and pushEnd install new ones and keep the previous ones on the
 * stack; the end handlers take them back.
 */
public class GroupHandlerBase extends ElementHandler {

	protected StartHandler startHandler;
	protected EndHandler endHandler;
	protected final Stack<Object> stack = new Stack<Object>();

	public GroupHandlerBase(String name) {
		super(name);
	}

	@Override
	public void startElement(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.startElement(name, attributes, context);
		stack.clear();
		startHandler = null;
		endHandler = null;
	}

	public final void pushChild(StartHandler handler) {
		stack.push(startHandler);
		startHandler = handler;
	}

	public final void pushEnd(EndHandler handler) {
		stack.push(endHandler);
		endHandler = handler;
	}

	@Override
	public void handle(ParseContext context, String name, Attributes attributes) throws SAXException {
		if (startHandler != null) {
			startHandler.handle(context, name, attributes);
		} else {
			super.handle(context, name, attributes);
		}
	}

	@Override
	public void childEnded(String name, ParseContext context) throws SAXException {
		if (endHandler != null) {
			endHandler.handle(context, name);
		}
	}
}
