package com.lanrobex.layout;

/**
 * Builds the pgMar bean of a section.
 */
public final class PageMarginsHandler extends SchemaElementHandler<PageMargins> {

	public interface PageMarginsSink {
		void addChild(PageMargins child);
	}

	public PageMarginsHandler(PageMarginsSink sink) {
		super("pgMar", new PageMargins(), sink::addChild);
	}
}
