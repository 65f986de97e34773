package com.lanrobex.layout;

/**
 * Writes a footnote reference; with customMarkFollows the reference goes on the run text that
 * follows, which is the custom mark.
 */
public final class FootnoteReferenceHandler extends CustomMarkElement {

	public FootnoteReferenceHandler(TextSink target) {
		super("footnoteReference", target);
	}

	@Override
	public final void setCustomMark(String id, boolean follows) {
		target.get().writeFieldBegin(id, follows);
	}
}
