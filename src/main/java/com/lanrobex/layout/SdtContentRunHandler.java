package com.lanrobex.layout;

/**
 * Builds the content bean of a run-level structured document tag: its elements and text.
 */
public final class SdtContentRunHandler extends SchemaElementHandler<SdtContentRun> {

	public interface SdtContentRunSink {
		void addChild(SdtContentRun child);
	}

	protected final SdtContentRunSink sink;

	public SdtContentRunHandler(SdtContentRunSink sink) {
		super("sdtContent", new SdtContentRun());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
