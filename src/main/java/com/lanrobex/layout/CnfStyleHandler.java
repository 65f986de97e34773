package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Reads the conditional formatting flags of cnfStyle as one number: the 12-digit binary val, or,
 * without val, the twelve on/off attributes in the same order (firstRow first, the high bit).
 */
public final class CnfStyleHandler extends ElementHandler {

	public interface CnfStyleListener {
		void setCnfStyle(int flags);
	}

	private static final String[] FLAGS = { "firstRow", "lastRow", "firstColumn", "lastColumn", "oddVBand",
			"evenVBand", "oddHBand", "evenHBand", "firstRowFirstColumn", "firstRowLastColumn",
			"lastRowFirstColumn", "lastRowLastColumn" };

	protected final CnfStyleListener listener;

	public CnfStyleHandler(CnfStyleListener listener) {
		super("cnfStyle");
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		String val = getAttribute(attributes, "val", context);
		int flags = 0;
		if (val != null) {
			try {
				flags = Integer.parseInt(val, 2);
			} catch (NumberFormatException e) {
				throw new ParseException2();
			}
		} else {
			for (String flag : FLAGS) {
				String on = getAttribute(attributes, flag, context);
				flags = flags << 1 | (on != null && BooleanValue.parseBoolean(on) ? 1 : 0);
			}
		}
		listener.setCnfStyle(flags);
	}
}
