package com.lanrobex.layout;

import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Reads the highlight colour name into its palette index (none 0 … lightGray 16); an unknown name
 * is dropped.
 */
public final class HighlightHandler extends ElementHandler {

	public interface HighlightListener {
		void setHighlight(ColorValue2 highlight);
	}

	private static final List<String> NAMES = Arrays.asList("none", "black", "blue", "cyan", "green", "magenta", "red",
			"yellow", "white", "darkBlue", "darkCyan", "darkGreen", "darkMagenta", "darkRed", "darkYellow",
			"darkGray", "lightGray");

	protected final HighlightListener listener;

	public HighlightHandler(String name, HighlightListener listener) {
		super(name);
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		int index = NAMES.indexOf(getAttribute(attributes, "val", context));
		if (index >= 0) {
			listener.setHighlight(ColorValue2.fromColorIndex(index));
		}
	}
}
