package com.lanrobex.layout;

import java.util.ArrayList;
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

	/** The writer's highlight names, in its order. */
	private static final List<String> NAMES = new ArrayList<String>();
	static {
		for (byte[] name : RunPropertiesWriter.colorNames) {
			NAMES.add(new String(name));
		}
	}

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
