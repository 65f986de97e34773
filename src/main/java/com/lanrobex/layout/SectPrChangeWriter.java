/*
 * Writes a sectPrChange element for a tracked section change. SectionPropertiesWriter fills its
 * package-visible fields just before writing, and the nested set under key 1808 is handed to
 * writeNumbering.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class SectPrChangeWriter extends PropertyWriter {
	public SectPrChangeWriter(WriterContext context) {
		super("sectPrChange".getBytes(), context);
	}

	protected PropertySet sectionProperties;
	
	StringValue author;
	StringValue date;
	
	@Override
	public final void writeContent(XmlOutput out) throws IOException, ParseException2 {
		if ( sectionProperties == null )
			return;

		NestedValue changeValue = (NestedValue)sectionProperties.get(1808);
		PropertySet properties = changeValue.getContent();
		
		((WordXmlWriter)out).writeNumbering(properties);
	}
	
	@Override
	public final void writeChangeAttributes(XmlOutput x) throws IOException {
		// Attributes are added only when the set, author and date are all present; each such call
		// uses one id from the shared RevisionIds.nextId counter and then advances it.
		if ( sectionProperties == null || 
				author == null ||
				date == null )
			return;
		
		x.addAttribute(WordNames.revisionId, RevisionIds.nextId);
		if ( author != null )
			x.addAttribute(WordNames.author, author.getText());
		if ( date != null )
			x.addAttribute(WordNames.date, date.getText());
		
		RevisionIds.nextId++;
	}

}
