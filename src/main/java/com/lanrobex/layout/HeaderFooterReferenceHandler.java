/*
 * Passes a new HeaderFooterReference bean and the sink's addChild callback to the shared schema
 * handler under the caller's element name, so one class serves both reference kinds.
 */
package com.lanrobex.layout;

/**
 * Builds the bean of a headerReference or footerReference.
 */
public final class HeaderFooterReferenceHandler extends SchemaElementHandler<HeaderFooterReference> {

	public interface HeaderFooterReferenceSink {
		void addChild(HeaderFooterReference child);
	}

	public HeaderFooterReferenceHandler(HeaderFooterReferenceSink sink, String name) {
		super(name, new HeaderFooterReference(), sink::addChild);
	}
}
