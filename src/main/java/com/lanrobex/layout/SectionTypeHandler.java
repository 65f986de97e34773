package com.lanrobex.layout;

/**
 * Builds the type bean of a section.
 */
public final class SectionTypeHandler extends SchemaElementHandler<SectionType> {

	public interface SectionTypeSink {
		void addChild(SectionType child);
	}

	protected final SectionTypeSink sink;

	public SectionTypeHandler(SectionTypeSink sink) {
		super("type", new SectionType());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
