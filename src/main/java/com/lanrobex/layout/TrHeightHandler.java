/*
 * Reads a row-height element. "val" is parsed as an integer height and "hRule" is mapped to a rule
 * code, and each is passed to the listener only when its attribute is present.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

public final class TrHeightHandler extends ElementHandler {

	public static interface RowHeightListener {

		public void setHeight(IntValue height);
		public void setHeightRule(IntValue rule);
	}

	/**
	 * Held strongly. When it is null, both attributes are skipped entirely.
	 */
	protected RowHeightListener listener;
	
	public TrHeightHandler(RowHeightListener listener) {
		super("trHeight");
		this.listener = listener;
	}
	
	@Override
	public final void onStart(String name, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(name, attributes, ctx);
		if (null != this.listener) {
			String text = this.getAttribute(attributes, "val", ctx);
			if (null != text) {
				IntValue2 height = new IntValue2();
				height.parse(text);
				this.listener.setHeight(IntValue.of(height.getValue().intValue()));
			}
			text = this.getAttribute(attributes, "hRule", ctx);
			if (null != text) {
				int value;
				// auto gives 0, exact 1 and atLeast 2. Any other value falls back to 0, the same
				// as auto, so "foo" gives 0.
				if (0 == text.compareTo("auto")) {
					value = 0;
				} else if (0 == text.compareTo("exact")) {
					value = 1;
				} else if (0 == text.compareTo("atLeast")) {
					value = 2;
				} else {
					value = 0;
				}
				this.listener.setHeightRule(IntValue.of(value));
			}
		}
	}
}
