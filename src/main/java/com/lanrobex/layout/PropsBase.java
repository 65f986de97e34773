package com.lanrobex.layout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Reads one border element (top, left, bottom, right, between, bar, insideH, insideV, tl2br,
 * tr2bl, bdr): style name, size in eighths of a point (4 when absent) and colour, and passes the
 * border with the element's local name to the listener.
 */
public final class PropsBase extends ElementHandler {

	/**
	 * The files name the callback two ways; each calls the other, so a listener implements one.
	 */
	public interface Listener {
		default void setBorder(String side, BorderSpec border) {
			setFrame(side, border);
		}

		default void setFrame(String side, BorderSpec border) {
			setBorder(side, border);
		}
	}

	public interface PropsListener extends Listener {
	}

	/** Border style codes: the writer's table of names, turned round. */
	private static final Map<String, Integer> STYLES = new HashMap<String, Integer>();
	static {
		for (Map.Entry<Integer, String> entry : WordXmlWriter.borderStyleNames.entrySet()) {
			STYLES.put(entry.getValue(), entry.getKey());
		}
	}

	protected final Listener listener;
	protected final WeakReference<ColorResolver> resolver;

	public PropsBase(Listener listener, ColorResolver resolver) {
		super(null);
		this.listener = listener;
		this.resolver = new WeakReference<ColorResolver>(resolver);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		String style = getAttribute(attributes, "val", context);
		BorderSpec border;
		if (style == null || "none".equals(style)) {
			border = BorderSpec.NONE;
		} else {
			// Styles the writer has no name for (the art borders) are drawn as a single line.
			Integer code = STYLES.get(style);
			String size = getAttribute(attributes, "sz", context);
			border = BorderSpec.of(code == null ? 1 : code.intValue(), size == null ? 4 : new IntValue2(size).value(),
					ColorParser.parse(attributes, context, "color", resolver.get()));
		}
		listener.setBorder(getLocalName(name, context), border);
	}
}
