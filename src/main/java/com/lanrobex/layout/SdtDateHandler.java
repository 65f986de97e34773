package com.lanrobex.layout;

/**
 * Builds the date bean of a structured document tag.
 */
public final class SdtDateHandler extends SchemaElementHandler<SdtDate> {

	public interface SdtDateSink {
		void addChild(SdtDate child);
	}

	public SdtDateHandler(SdtDateSink sink) {
		super("date", new SdtDate(), sink::addChild);
	}
}
