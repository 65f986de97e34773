/*
 * Turns a table-layout element's type attribute into a code for its weakly held listener. "fixed"
 * gives 1, and any other value, or a missing attribute, gives 0.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class TblLayoutHandler extends ElementHandler {

	public static interface TblLayoutListener {

		public void setLayoutType(IntValue type);
	}

	protected WeakReference<TblLayoutListener> listener;
	
	public TblLayoutHandler(TblLayoutListener listener) {
		super("tblLayout");
		this.listener = new WeakReference<TblLayoutHandler.TblLayoutListener>(listener);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(name, attributes, ctx);
		TblLayoutListener target = this.listener.get();
		if (null != target) {
			String text = this.getAttribute(attributes, "type", ctx);
			// The null check comes before the comparison, so a missing attribute falls to the
			// default of 0 instead of failing. A value such as "autofit" also yields 0.
			if (null != text && 0 == text.compareTo("fixed")) {
				target.setLayoutType(IntValue.of(1));
			} else {
				target.setLayoutType(IntValue.of(0));
			}
		}
	}
}
