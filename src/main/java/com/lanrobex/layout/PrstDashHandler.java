package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Parses a {@code prstDash} element, reading its unqualified {@code val}
 * attribute, and hands it to the parent as soon as its attributes are read.
 */
public final class PrstDashHandler extends ElementHandler {
	private PrstDashSink parent;

	private PresetLineDash model;

	public interface PrstDashSink {
		void accept(PresetLineDash model);
	}

	public PrstDashHandler(PrstDashSink parent) {
		// Unlike the other handlers here, this passes -1000 as well as the name to the superclass.
		super(-1000, "prstDash");
		this.parent = parent;
		this.model = new PresetLineDash();
		this.model.setName("prstDash");
	}

	@Override
	public final void readAttributes(String uri, Attributes attrs,
			ParseContext context) throws ParseException2 {
		super.readAttributes(uri, attrs, context);
		{
			// val is read without a namespace prefix, unlike the prefixed attributes in the other
			// handlers.
			final String value = attrs.getValue("val");
			if (value != null) {
				this.model.val = value;
			}
		}
		
		// Handed over as soon as val is read, since the element is parsed without children.
		this.parent.accept(this.model);
	}

}
