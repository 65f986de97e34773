/*
 * Handles a complex element by reading the ext attribute, under the prefix of namespace -5 from
 * the parse context, into a ComplexModel and passing the model to the listener.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

public final class ComplexElement extends ElementHandler {
	public interface Listener{
		public void onParsed(ComplexModel c);
	}
	protected Listener listener;
	public ComplexModel complex;

	public ComplexElement(Listener listener) {
		super(-6,"complex");
		if(listener != null)
			this.listener = listener;
		this.complex = new ComplexModel();
		this.complex.setName("complex");
	}

	@Override
	public final void parseAttributes(String attributeName, Attributes attributes, ParseContext context) throws ParseException2 {
		super.parseAttributes(attributeName,attributes,context);
		String prefix = context.getNamespace(-5).prefix;
		String ext = attributes.getValue(prefix+"ext");
		if(ext!=null) {
			this.complex.ext = ext;
		}

		// There is no null check here, so a non-null listener must have been passed to the
		// constructor.
		listener.onParsed(this.complex);
	}
}
