package com.lanrobex.layout;

/**
 * Writes an endnote reference; with customMarkFollows the reference goes on the run text that
 * follows, which is the custom mark.
 */
public final class EndnoteReferenceHandler extends CustomMarkElement {

	public EndnoteReferenceHandler(TextSink target) {
		super("endnoteReference", target);
	}

	@Override
	public final void setCustomMark(String id, boolean follows) {
		target.get().writeFieldEnd(id, follows);
	}
}
