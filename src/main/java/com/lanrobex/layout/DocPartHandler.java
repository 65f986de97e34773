/*
 * Builds an SdtDocPart for either a docPartObj or a docPartList element, and the constructor
 * records the element name on the model. startChild sends docPartGallery and docPartCategory to
 * string handlers and docPartUnique to an on-off handler. Each of these calls back an addChild
 * overload, which passes its result to model.add. The parent sink gets the model only in finish.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a {@code docPartObj} or {@code docPartList} element, whose name is
 * given to the constructor.
 */
public final class DocPartHandler extends CompositeElementHandler implements OnOffHandler.OnOffSink, StringElementHandler.StringElementSink {
	private DocPartSink parent;

	private SdtDocPart model;

	public interface DocPartSink {
		void accept(SdtDocPart model);
	}

	public DocPartHandler(DocPartSink parent, String name) {
		super(name);
		this.parent = parent;
		this.model = new SdtDocPart();
		this.model.setName(name);
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		// If super.finish throws ParseException2, the parent never receives the model.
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

		// Each occurrence gets a fresh handler with this as its sink, so repeated children are
		// each passed on. Any other name is skipped via skipElement.
		if ("docPartGallery".equals(name))
			startElementHandler(new StringElementHandler(this, "docPartGallery"), context, uri, attrs);
		else if ("docPartCategory".equals(name))
			startElementHandler(new StringElementHandler(this, "docPartCategory"), context, uri, attrs);
		else if ("docPartUnique".equals(name))
			startElementHandler(new OnOffHandler(this, "docPartUnique"), context, uri, attrs);
		else 
			context.skipElement();
	}

	@Override
	public final void addChild(StringElement child) {
		this.model.add(child);
	}

	@Override
	public final void addChild(OnOff child) {
		this.model.add(child);
	}
}
