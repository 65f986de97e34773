package com.lanrobex.layout;

/**
 * Builds the pgSz bean of a section.
 */
public final class PageSizeHandler extends SchemaElementHandler<PageSize> {

	public interface PageSizeSink {
		void addChild(PageSize child);
	}

	public PageSizeHandler(PageSizeSink sink) {
		super("pgSz", new PageSize(), sink::addChild);
	}
}
