/*
 * Reads an underline element. Its "val" becomes an underline code through UnderlineParser, and its
 * colour attribute is resolved through the weakly held colour resolver. Each result is reported to
 * the weakly held listener only when present.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class UnderlineHandler extends ElementHandler {

	public static interface UnderlineListener {
		public void setUnderlineColor(ColorValue color);
		public void setUnderline(IntValue type);
	}

	protected WeakReference<ColorResolver> colorResolver;
	protected WeakReference<UnderlineListener> listener;

	public UnderlineHandler(UnderlineListener listener, ColorResolver colorResolver) {
		super("u");
		this.colorResolver = new WeakReference<ColorResolver>(colorResolver);
		this.listener = new WeakReference<UnderlineListener>(listener);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(name, attributes, ctx);
		// Reachability is checked once here, and the listener is fetched again for each callback.
		if (null != this.listener.get()) {
			String value = this.getAttribute(attributes, "val", ctx);
			if (null != value) {
				int underline = UnderlineParser.parse(value);
				this.listener.get().setUnderline(IntValue.of(underline));
			}
			// The colour is parsed even when "val" is absent. A null result reports nothing.
			ColorValue color = ColorParser.parse(attributes, ctx, "color", this.colorResolver.get());
			if (null != color) {
				this.listener.get().setUnderlineColor(color);
			}
		}
	}
	
}
