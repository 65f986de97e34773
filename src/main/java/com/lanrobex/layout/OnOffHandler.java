package com.lanrobex.layout;

/**
 * Builds the bean of an on/off element of the given name.
 */
public final class OnOffHandler extends SchemaElementHandler<OnOff> {

	public interface OnOffSink {
		void addChild(OnOff child);
	}

	public OnOffHandler(OnOffSink sink, String name) {
		super(name, new OnOff(), sink::addChild);
	}
}
