/*
 * Writes a pPrChange element holding a paragraph's earlier properties, with the author and date
 * that setProperties stored beforehand; when the stored set is null, neither attributes nor
 * content are written.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class PPrChangeElement extends PropertiesElementWriter {

	ValueProperty author;
	ValueProperty date;

	protected PropertySet props;

	public PPrChangeElement(WordDocument document) {
		super("pPrChange".getBytes(),document);
	}

	public final void setProperties(PropertySet props,ValueProperty author, ValueProperty date) {
		this.author = author;
		this.date = date;
		this.props = props;
	}

	@Override
	public final void writeStart(XmlWriter output)
			throws IOException {
		if(this.props != null) {
			// The id is read before the counter is incremented, so the first change written gets
			// the counter's starting value.
			output.addAttribute(WordNames.ID, RevisionCounter.nextId);
			if(this.author != null) {
				output.addAttribute(WordNames.AUTHOR, author.getValue());
			}
			if(this.date != null) {
				output.addAttribute(WordNames.DATE, date.getValue());
			}
			// each written change takes the next id from the shared counter
			RevisionCounter.nextId++;
		}
	}

	@Override
	public final void writeContent(XmlWriter output) throws IOException, ParseException2 {
		if(this.props != null) {
			WordXmlWriter out = (WordXmlWriter)output;
			// The earlier properties sit in property 1804 as a nested set, so the stored set must
			// contain it.
			PropertySet revertProps = ((NestedProperty)this.props.get(1804)).getValue();
			out.writeParagraphProps(revertProps);
		}
	}
}
