package com.lanrobex.layout;

/**
 * Builds the paperSrc bean of a section.
 */
public final class PaperSourceHandler extends SchemaElementHandler<PaperSource> {

	public interface PaperSourceSink {
		void addChild(PaperSource child);
	}

	public PaperSourceHandler(PaperSourceSink sink) {
		super("paperSrc", new PaperSource(), sink::addChild);
	}
}
