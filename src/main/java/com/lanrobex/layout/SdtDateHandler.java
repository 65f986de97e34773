package com.lanrobex.layout;

/**
 * Builds the date bean of a structured document tag.
 */
public final class SdtDateHandler extends SchemaElementHandler<SdtDate> {

	public interface SdtDateSink {
		void addChild(SdtDate child);
	}

	protected final SdtDateSink sink;

	public SdtDateHandler(SdtDateSink sink) {
		super("date", new SdtDate());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
