/*
 * Turns the attributes of a pgMar element into integer margins for a PageMarginsListener. Seven
 * edges are read: top, right, bottom, left, header, footer and gutter. Each is looked up under the
 * current element's namespace prefix, parsed with one shared IntValue2, and forwarded only when
 * the attribute exists. An absent edge causes no call, so the listener keeps whatever value it
 * already had.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

public final class PageMarginsParser extends ElementHandler
{
	protected PageMarginsListener listener;

	public PageMarginsParser(PageMarginsListener listener)
	{
		super("pgMar");
		this.listener = listener;
	}

	@Override
	public final void startElement(String name, Attributes atts, ParseContext ctx) throws ParseException2
	{
		super.startElement(name, atts, ctx);
		// The prefix is prepended to each local name as it is, so its form must already match the
		// qualified attribute names in the input.
		String prefix = ctx.element(-1).prefix;
		// One IntValue2 is reused for every edge, and each parse replaces the previous value
		// before getValue is read.
		IntValue2 margin = new IntValue2();
		String str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("top").toString());
		if (str != null) {
			margin.parse(str);
			listener.setTop(margin.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("right").toString());
		if (str != null) {
			margin.parse(str);
			listener.setRight(margin.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("bottom").toString());
		if (str != null) {
			margin.parse(str);
			listener.setBottom(margin.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("left").toString());
		if (str != null) {
			margin.parse(str);
			listener.setLeft(margin.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("header").toString());
		if (str != null) {
			margin.parse(str);
			listener.setHeader(margin.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("footer").toString());
		if (str != null) {
			margin.parse(str);
			listener.setFooter(margin.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(prefix)).append("gutter").toString());
		if (str != null) {
			margin.parse(str);
			listener.setGutter(margin.getValue());
		}
	}

	/**
	 * Values arrive exactly as IntValue2 parsed them; no unit conversion happens in this parser.
	 */
	public interface PageMarginsListener {
		void setBottom(int j);

		void setGutter(int j);

		void setLeft(int j);

		void setRight(int j);

		void setFooter(int j);

		void setHeader(int j);

		void setTop(int j);
	}
}
