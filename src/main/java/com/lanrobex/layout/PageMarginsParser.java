package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Reports each page-margin attribute that is present to the listener. Missing attributes produce
 * no call.
 */
public final class PageMarginsParser extends ElementHandler
{
	protected PageMarginsListener listener;

	public PageMarginsParser(PageMarginsListener listener)
	{
		super("pgMar");
		this.listener = listener;
	}

	@Override
	public final void startElement(String bundle, Attributes atts, ParseContext ctx) throws ParseException2
	{
		super.startElement(bundle, atts, ctx);
		// Attributes are looked up by the element's own namespace prefix plus the local name.
		String v = ctx.element(-1).prefix;
		// One parser object is reused for all attributes. Each value is read right after its own
		// parse.
		IntValue2 fSize = new IntValue2();
		String str = atts.getValue(new StringBuilder(String.valueOf(v)).append("top").toString());
		if (str != null) {
			fSize.parse(str);
			listener.setTop(fSize.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(v)).append("right").toString());
		if (str != null) {
			fSize.parse(str);
			listener.setRight(fSize.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(v)).append("bottom").toString());
		if (str != null) {
			fSize.parse(str);
			listener.setBottom(fSize.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(v)).append("left").toString());
		if (str != null) {
			fSize.parse(str);
			listener.setLeft(fSize.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(v)).append("header").toString());
		if (str != null) {
			fSize.parse(str);
			listener.setHeader(fSize.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(v)).append("footer").toString());
		if (str != null) {
			fSize.parse(str);
			listener.setFooter(fSize.getValue());
		}
		str = atts.getValue(new StringBuilder(String.valueOf(v)).append("gutter").toString());
		if (str != null) {
			fSize.parse(str);
			listener.setGutter(fSize.getValue());
		}
	}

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
