package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Parses the {@code text} element of a structured document tag's properties
 * and hands it to the parent as soon as its attributes are read.
 */
public final class TextHandler2 extends ElementHandler {
	private TextSink parent;

	private SdtText model;

	public interface TextSink {
		void accept(SdtText model);
	}

	public TextHandler2(TextSink parent) {
		super("text");
		this.parent = parent;
		this.model = new SdtText();
		this.model.setName("text");
	}

	/**
	 * The text element has no children, so the model is handed over here, not in finish.
	 */
	@Override
	public final void readAttributes(
			String uri,
			Attributes attrs,
			ParseContext context)
			throws ParseException2 {
		super.readAttributes(uri, attrs, context);

		// namespace prefix that qualifies the attribute names
		final String prefix = context.getNamespace(-1).prefix;

		{
			// multiLine is kept as the raw string, with no conversion to a boolean.
			final String value = attrs.getValue(prefix + "multiLine");
			if (value != null) {
				this.model.multiLine = value;
			}
		}
		
		// Must stay after the attribute read or the parent gets the model without multiLine.
		this.parent.accept(this.model);
	}

}
