/*
 * Reads a pgSz element's width, height and orientation, prefixing each attribute name with the
 * current element's namespace prefix. It reports whichever attributes are present to a
 * PageSizeListener, and a missing attribute produces no call.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

public final class PageSizeParser extends ElementHandler
{
	protected PageSizeListener listener;

	public PageSizeParser(PageSizeListener listener)
	{
		super("pgSz");
		this.listener = listener;
	}

	@Override
	public final void startElement(String name, Attributes atts, ParseContext ctx) throws ParseException2
	{
		super.startElement(name, atts, ctx);
		String prefix = ctx.element(-1).prefix;
		IntValue2 value = new IntValue2();
		String str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("w").toString());
		if (str != null) {
			value.parse(str);
			listener.setWidth(value.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("h").toString());
		if (str != null) {
			value.parse(str);
			listener.setHeight(value.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("orient").toString());
		// Only the exact strings "landscape" and "portrait" set the flag. Any other orient value
		// is ignored and leaves the listener's flag unchanged.
		if (str != null) {
			if (str.compareTo("landscape") == 0)
				listener.setLandscape(true);
			else if (str.compareTo("portrait") == 0)
				listener.setLandscape(false);
		}
	}

	public interface PageSizeListener {
		void setLandscape(boolean bool);

		void setHeight(int value);

		void setWidth(int value);
	}
}
