package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Reads the pgNumType of a section (number format and start) into a PageNumbering, with the number
 * format codes of NumberFormats (0, decimal, for a missing or unknown format).
 */
public final class PageNumberingHandler extends CompositeElementHandler {

	public interface PageNumberingSink {
		void addChild(PageNumbering child);
	}

	protected final PageNumberingSink sink;
	protected int format;
	protected int start;

	public PageNumberingHandler(PageNumberingSink sink) {
		super("pgNumType");
		this.sink = sink;
	}

	@Override
	public final void readAttributes(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.readAttributes(name, attributes, context);
		String fmt = getAttribute(attributes, "fmt", context);
		int code = NumberFormats.toCode(fmt);
		format = code < 0 ? 0 : code;
		String value = getAttribute(attributes, "start", context);
		start = value == null ? 1 : new IntValue2(value).value();
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(new PageNumbering(0, format, start, 0));
	}
}
