/*
 * Builds the VerticalAlignment bean of a section's vAlign element and hands it on through the
 * sink's addChild.
 */
package com.lanrobex.layout;

/**
 * Builds the vAlign bean of a section.
 */
public final class VerticalAlignmentHandler extends SchemaElementHandler<VerticalAlignment> {

	public interface VerticalAlignmentSink {
		void addChild(VerticalAlignment child);
	}

	public VerticalAlignmentHandler(VerticalAlignmentSink sink) {
		super("vAlign", new VerticalAlignment(), sink::addChild);
	}
}
