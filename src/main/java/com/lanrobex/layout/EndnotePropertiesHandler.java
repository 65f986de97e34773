package com.lanrobex.layout;

/**
 * Builds the endnotePr bean of a section.
 */
public final class EndnotePropertiesHandler extends SchemaElementHandler<EndnoteProperties> {

	public interface EndnotePropertiesSink {
		void addChild(EndnoteProperties child);
	}

	protected final EndnotePropertiesSink sink;

	public EndnotePropertiesHandler(EndnotePropertiesSink sink) {
		super("endnotePr", new EndnoteProperties());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
