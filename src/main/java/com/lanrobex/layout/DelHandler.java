package com.lanrobex.layout;

/**
 * Handler of the del element of rPr and trPr: marks the run or row as deleted.
 */
public final class DelHandler extends ActionHandler {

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

	public DelHandler(Listener listener) {
		super("del", listener::setDeletionMark);
	}
}
