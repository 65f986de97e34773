package com.lanrobex.layout;

/**
 * Builds the content bean of a run-level structured document tag: its elements and text.
 */
public final class SdtContentRunHandler extends SchemaElementHandler<SdtContentRun> {

	public interface SdtContentRunSink {
		void addChild(SdtContentRun child);
	}

	public SdtContentRunHandler(SdtContentRunSink sink) {
		super("sdtContent", new SdtContentRun(), sink::addChild);
	}
}
