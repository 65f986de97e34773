package com.lanrobex.layout;

/**
 * Builds the bean of a headerReference or footerReference.
 */
public final class HeaderFooterReferenceHandler extends SchemaElementHandler<HeaderFooterReference> {

	public interface HeaderFooterReferenceSink {
		void addChild(HeaderFooterReference child);
	}

	protected final HeaderFooterReferenceSink sink;

	public HeaderFooterReferenceHandler(HeaderFooterReferenceSink sink, String name) {
		super(name, new HeaderFooterReference());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
