package com.lanrobex.layout;

/**
 * Consumes the footnote number mark inside a footnote's text; it writes nothing.
 */
public final class FootnoteRefHandler extends ElementHandler {

	public FootnoteRefHandler(TextSink sink) {
		super("footnoteRef");
	}
}
