package com.lanrobex.layout;

/**
 * Builds the pgMar bean of a section.
 */
public final class PageMarginsHandler extends SchemaElementHandler<PageMargins> {

	public interface PageMarginsSink {
		void addChild(PageMargins child);
	}

	protected final PageMarginsSink sink;

	public PageMarginsHandler(PageMarginsSink sink) {
		super("pgMar", new PageMargins());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
