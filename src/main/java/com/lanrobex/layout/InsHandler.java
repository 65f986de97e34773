package com.lanrobex.layout;

/**
 * Handler of the ins element of rPr and trPr: marks the run or row as inserted.
 */
public final class InsHandler extends ActionHandler {

	/**
	 * The files name the callback three ways; each calls the next, so a listener implements one.
	 */
	public interface Listener {
		default void setInsertionMark() {
			setInserted();
		}

		default void setInserted() {
			clearHidden();
		}

		default void clearHidden() {
			setInsertionMark();
		}
	}

	public interface InsListener extends Listener {
	}

	public InsHandler(Listener listener) {
		super("ins", listener::setInsertionMark);
	}
}
