package com.lanrobex.layout;

/**
 * Builds the footnotePr bean of a section.
 */
public final class FootnotePropertiesHandler extends SchemaElementHandler<FootnoteProperties> {

	public interface FootnotePropertiesSink {
		void addChild(FootnoteProperties child);
	}

	protected final FootnotePropertiesSink sink;

	public FootnotePropertiesHandler(FootnotePropertiesSink sink) {
		super("footnotePr", new FootnoteProperties());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
