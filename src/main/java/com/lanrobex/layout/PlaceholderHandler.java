package com.lanrobex.layout;

/**
 * Builds the placeholder bean of a structured document tag.
 */
public final class PlaceholderHandler extends SchemaElementHandler<Placeholder> {

	public interface PlaceholderSink {
		void addChild(Placeholder child);
	}

	protected final PlaceholderSink sink;

	public PlaceholderHandler(PlaceholderSink sink) {
		super("placeholder", new Placeholder());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
