package com.lanrobex.layout;

/**
 * Builds the content bean of a block-level structured document tag: its elements and text.
 */
public final class SdtContentBlockHandler extends SchemaElementHandler<SdtContentBlock> {

	public interface SdtContentBlockSink {
		void addChild(SdtContentBlock child);
	}

	public SdtContentBlockHandler(SdtContentBlockSink sink) {
		super("sdtContent", new SdtContentBlock(), sink::addChild);
	}
}
