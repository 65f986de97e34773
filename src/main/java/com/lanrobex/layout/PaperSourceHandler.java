package com.lanrobex.layout;

/**
 * Builds the paperSrc bean of a section.
 */
public final class PaperSourceHandler extends SchemaElementHandler<PaperSource> {

	public interface PaperSourceSink {
		void addChild(PaperSource child);
	}

	protected final PaperSourceSink sink;

	public PaperSourceHandler(PaperSourceSink sink) {
		super("paperSrc", new PaperSource());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
