package com.lanrobex.layout;

/**
 * Builds the pgSz bean of a section.
 */
public final class PageSizeHandler extends SchemaElementHandler<PageSize> {

	public interface PageSizeSink {
		void addChild(PageSize child);
	}

	protected final PageSizeSink sink;

	public PageSizeHandler(PageSizeSink sink) {
		super("pgSz", new PageSize());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
