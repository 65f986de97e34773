package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.SAXException;

/**
 * End handler of a group element pushed with pushEnd alone (smartTag, customXml): checks the
 * element name and restores the previous end handler.
 */
public class TaggedHandler implements EndHandler {

	protected final WeakReference<GroupHandlerBase> owner;
	protected final String tag;

	public TaggedHandler(GroupHandlerBase owner, String tag) {
		this.owner = new WeakReference<GroupHandlerBase>(owner);
		this.tag = tag;
	}

	@Override
	public final void handle(ParseContext context, String name) throws SAXException {
		GroupHandlerBase group = owner.get();
		if (group.localName(name, context).compareTo(tag) != 0) {
			throw new ParseException2();
		}
		restore(group);
	}

	protected void restore(GroupHandlerBase group) {
		group.endHandler = (EndHandler) group.stack.pop();
	}
}
