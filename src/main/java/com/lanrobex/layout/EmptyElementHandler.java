package com.lanrobex.layout;

/**
 * Builds the bean of a content-less marker element of the given name.
 */
public final class EmptyElementHandler extends SchemaElementHandler<EmptyElement> {

	public interface EmptyElementSink {
		void addChild(EmptyElement child);
	}

	protected final EmptyElementSink sink;

	public EmptyElementHandler(EmptyElementSink sink, String name) {
		super(name, new EmptyElement());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
