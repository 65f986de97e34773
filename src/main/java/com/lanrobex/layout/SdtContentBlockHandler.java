package com.lanrobex.layout;

/**
 * Builds the content bean of a block-level structured document tag: its elements and text.
 */
public final class SdtContentBlockHandler extends SchemaElementHandler<SdtContentBlock> {

	public interface SdtContentBlockSink {
		void addChild(SdtContentBlock child);
	}

	protected final SdtContentBlockSink sink;

	public SdtContentBlockHandler(SdtContentBlockSink sink) {
		super("sdtContent", new SdtContentBlock());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
