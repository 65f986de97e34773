package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Reports only the start attribute. Without it the listener is never called.
 */
public final class PageNumberTypeParser extends ElementHandler
{
	protected PageNumberListener listener;

	public PageNumberTypeParser(PageNumberListener listener)
	{
		super("pgNumType");
		this.listener = listener;
	}

	@Override
	public final void startElement(String bundle, Attributes atts, ParseContext ctx) throws ParseException2
	{
		super.startElement(bundle, atts, ctx);
		String skipCount = getAttribute(atts, "start", ctx);
		if (skipCount != null) {
			IntValue2 fSize = new IntValue2();
			fSize.parse(skipCount);
			listener.setStart(fSize.getValue());
		}
	}

	public interface PageNumberListener {
		void setStart(int j);
	}
}
