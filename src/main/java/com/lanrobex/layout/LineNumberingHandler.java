package com.lanrobex.layout;

/**
 * Builds the lnNumType bean of a section.
 */
public final class LineNumberingHandler extends SchemaElementHandler<LineNumbering> {

	public interface LineNumberingSink {
		void addChild(LineNumbering child);
	}

	public LineNumberingHandler(LineNumberingSink sink) {
		super("lnNumType", new LineNumbering(), sink::addChild);
	}
}
