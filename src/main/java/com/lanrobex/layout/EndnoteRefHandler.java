package com.lanrobex.layout;

/**
 * Consumes the endnote number mark inside an endnote's text; it writes nothing.
 */
public final class EndnoteRefHandler extends ElementHandler {

	public EndnoteRefHandler(TextSink sink) {
		super("endnoteRef");
	}
}
