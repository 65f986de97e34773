package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Handler of the del element of rPr and trPr: marks the run or row as deleted.
 */
public final class DelHandler extends ElementHandler {

	/**
	 * The files name the callback three ways; each calls the next, so a listener implements one.
	 */
	public interface Listener {
		default void setDeletionMark() {
			setDeleted();
		}

		default void setDeleted() {
			setHeaderRow();
		}

		default void setHeaderRow() {
			setDeletionMark();
		}
	}

	public interface DelListener extends Listener {
	}

	protected final Listener listener;

	public DelHandler(Listener listener) {
		super("del");
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		listener.setDeletionMark();
	}
}
