package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Handler of the ins element of rPr and trPr: marks the run or row as inserted.
 */
public final class InsHandler extends ElementHandler {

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

	protected final Listener listener;

	public InsHandler(Listener listener) {
		super("ins");
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		listener.setInsertionMark();
	}
}
