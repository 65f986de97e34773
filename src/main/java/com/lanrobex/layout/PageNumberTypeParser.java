/*
 * Reads the start attribute of a pgNumType element and, when it is present, passes its integer
 * value, parsed by IntValue2, to a PageNumberListener. An element without start produces no call
 * at all.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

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
		String startText = getAttribute(atts, "start", ctx);
		if (startText != null) {
			IntValue2 startValue = new IntValue2();
			startValue.parse(startText);
			listener.setStart(startValue.getValue());
		}
	}

	public interface PageNumberListener {
		void setStart(int j);
	}
}
