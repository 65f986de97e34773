/*
 * Builds a SectionPropertiesChange from a sectPrChange element. readAttributes copies id, author
 * and date as raw strings, and the single recognised child sectPr is parsed by SectPrHandler2.
 * finish hands the record to the parent sink. Because SectPrHandler2 has no sectPrChange branch, a
 * change nested inside the inner sectPr is skipped, and the nesting stops at one level.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a {@code sectPrChange} element, which holds the previous section
 * properties in its {@code sectPr} child.
 */
public final class SectPrChangeHandler2 extends CompositeElementHandler implements SectPrHandler2.SectPrSink {
	private SectPrChangeSink parent;

	private SectionPropertiesChange model;

	public interface SectPrChangeSink {
		void accept(SectionPropertiesChange model);
	}

	public SectPrChangeHandler2(SectPrChangeSink parent) {
		super("sectPrChange");
		this.parent = parent;
		this.model = new SectionPropertiesChange();
		this.model.setName("sectPrChange");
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
			// Each attribute is looked up by its prefixed name and stored only when present, so a
			// missing one leaves that field at its initial value. No value, including date, is
			// parsed here.
			final String value = attrs.getValue(prefix + "id");
			if (value != null) {
				this.model.id = value;
			}
		}
		{
			final String value = attrs.getValue(prefix + "author");
			if (value != null) {
				this.model.author = value;
			}
		}
		{
			final String value = attrs.getValue(prefix + "date");
			if (value != null) {
				this.model.date = value;
			}
		}
	}

	@Override
	public final void startChild(ParseContext context, String uri,
			Attributes attrs) throws SAXException {
		final String name = getSimpleElementName(uri, context);

		// The inner sectPr comes back through accept(SectionPropertiesBase). Several of them would
		// each be passed to model.add.
		if ("sectPr".equals(name))
			startElementHandler(new SectPrHandler2(this), context, uri, attrs);
		else
			context.skipElement();
	}

	@Override
	public final void accept(SectionPropertiesBase child) {
		this.model.add(child);
	}

}
