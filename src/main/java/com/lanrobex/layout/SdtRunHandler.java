/*
 * Builds an SdtRun for a run-level sdt element. It follows SdtBlockHandler, but routes sdtContent
 * to SdtContentRunHandler. sdtPr and sdtEndPr are parsed by the shared property handlers, every
 * child result comes back through accept or addChild, and finish passes the assembled run to the
 * parent sink after the element ends.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a run-level {@code sdt} element with its {@code sdtPr},
 * {@code sdtEndPr} and {@code sdtContent} children.
 */
public final class SdtRunHandler extends CompositeElementHandler implements SdtEndPrHandler.SdtEndPrSink, SdtPrHandler.SdtPrSink, SdtContentRunHandler.SdtContentRunSink {
	private SdtRunSink parent;

	private SdtRun model;
	
	public interface SdtRunSink {
		void accept(SdtRun model);
	}

	/**
	 * The element name is sdt here as well as in the block handler. Which handler parses a given
	 * sdt depends only on which one the caller constructs.
	 */
	public SdtRunHandler(SdtRunSink parent) {
		super("sdt");
		this.parent = parent;
		this.model = new SdtRun();
		this.model.setName("sdt");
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
		
		// Repeated or reordered children are each passed to model.add. Any other name is skipped.
		if ("sdtPr".equals(name))
			startElementHandler(new SdtPrHandler(this), context, uri, attrs);
		else if ("sdtEndPr".equals(name))
			startElementHandler(new SdtEndPrHandler(this), context, uri, attrs);
		else if ("sdtContent".equals(name))
			startElementHandler(new SdtContentRunHandler(this), context, uri, attrs);
		else 
			context.skipElement();
	}
	
	@Override
	public final void accept(SdtProperties child) {
		this.model.add(child);
	}

	@Override
	public final void accept(SdtEndProperties child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(SdtContentRun child) {
		this.model.add(child);
	}

}
