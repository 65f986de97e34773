package com.lanrobex.layout;

/**
 * Builds the bean of a string-valued element of the given name.
 */
public final class StringElementHandler extends SchemaElementHandler<StringElement> {

	public interface StringElementSink {
		void addChild(StringElement child);
	}

	protected final StringElementSink sink;

	public StringElementHandler(StringElementSink sink, String name) {
		super(name, new StringElement());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
