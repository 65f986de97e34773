package com.lanrobex.layout;

/**
 * Builds the bean of an on/off element of the given name.
 */
public final class OnOffHandler extends SchemaElementHandler<OnOff> {

	public interface OnOffSink {
		void addChild(OnOff child);
	}

	protected final OnOffSink sink;

	public OnOffHandler(OnOffSink sink, String name) {
		super(name, new OnOff());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
