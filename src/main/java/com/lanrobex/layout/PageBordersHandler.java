package com.lanrobex.layout;

/**
 * Builds the pgBorders bean of a section, with its borders.
 */
public final class PageBordersHandler extends SchemaElementHandler<PageBorders> {

	public interface PageBordersSink {
		void addChild(PageBorders child);
	}

	public PageBordersHandler(PageBordersSink sink) {
		super("pgBorders", new PageBorders(), sink::addChild);
	}
}
