package com.lanrobex.layout;

/**
 * Builds the pgBorders bean of a section, with its borders.
 */
public final class PageBordersHandler extends SchemaElementHandler<PageBorders> {

	public interface PageBordersSink {
		void addChild(PageBorders child);
	}

	protected final PageBordersSink sink;

	public PageBordersHandler(PageBordersSink sink) {
		super("pgBorders", new PageBorders());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
