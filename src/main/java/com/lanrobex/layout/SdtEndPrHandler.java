/*
 * Builds an SdtEndProperties for an sdtEndPr element, whose only recognised child is rPr. A
 * RunPropertiesHandler parses that child and calls addChild. finish then passes the finished model
 * to the parent sink.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses an {@code sdtEndPr} element.
 */
public final class SdtEndPrHandler extends CompositeElementHandler implements
		RunPropertiesHandler.RunPropertiesSink {
	private SdtEndPrSink parent;

	private SdtEndProperties model;

	public interface SdtEndPrSink {
		void accept(SdtEndProperties model);
	}

	public SdtEndPrHandler(SdtEndPrSink parent) {
		super("sdtEndPr");
		this.parent = parent;
		this.model = new SdtEndProperties();
		this.model.setName("sdtEndPr");
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		this.parent.accept(this.model);
	}

	@Override
	public final void readAttributes(String uri, Attributes attrs,
			ParseContext context) throws ParseException2 {
		super.readAttributes(uri, attrs, context);

	}

	@Override
	public final void startChild(ParseContext context, String uri,
			Attributes attrs) throws SAXException {
		final String name = getSimpleElementName(uri, context);

		// Several rPr children each produce a separate RunProperties that goes to model.add.
		// Everything else is skipped.
		if ("rPr".equals(name))
			startElementHandler(new RunPropertiesHandler(this), context, uri, attrs);
		else
			context.skipElement();
	}

	@Override
	public final void addChild(RunProperties child) {
		this.model.add(child);
	}
}
