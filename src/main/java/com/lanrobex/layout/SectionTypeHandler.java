package com.lanrobex.layout;

/**
 * Builds the type bean of a section.
 */
public final class SectionTypeHandler extends SchemaElementHandler<SectionType> {

	public interface SectionTypeSink {
		void addChild(SectionType child);
	}

	public SectionTypeHandler(SectionTypeSink sink) {
		super("type", new SectionType(), sink::addChild);
	}
}
