/*
 * Builds an SdtDropDownList from a dropDownList element. readAttributes copies lastValue. Each
 * listItem child is parsed by a ListItemHandler that calls accept on this handler. finish hands
 * the whole list to the parent sink once the element closes.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a {@code dropDownList} element together with its {@code listItem}
 * children.
 */
public final class DropDownListHandler extends CompositeElementHandler implements ListItemHandler.ListItemSink {
	private DropDownListSink parent;

	private SdtDropDownList model;

	public interface DropDownListSink {
		void accept(SdtDropDownList model);
	}

	public DropDownListHandler(DropDownListSink parent) {
		super("dropDownList");
		this.parent = parent;
		this.model = new SdtDropDownList();
		this.model.setName("dropDownList");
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

		// namespace prefix that qualifies the attribute names
		final String prefix = context.getNamespace(-1).prefix;

		{
			// getValue matches the qualified name, so the attribute counts only when it carries
			// the context prefix. When it is absent, lastValue keeps whatever SdtDropDownList set.
			final String value = attrs.getValue(prefix + "lastValue");
			if (value != null) {
				this.model.lastValue = value;
			}
		}
	}

	@Override
	public final void startChild(ParseContext context, String uri,
			Attributes attrs) throws SAXException {
		final String name = getSimpleElementName(uri, context);

		// Items go to model.add in the order their listItem elements appear, and each
		// ListItemHandler delivers its item while reading attributes. Other children are skipped.
		if ("listItem".equals(name))
			startElementHandler(new ListItemHandler(this), context, uri, attrs);
		else
			context.skipElement();
	}

	@Override
	public final void accept(SdtListItem child) {
		this.model.add(child);
	}
}
