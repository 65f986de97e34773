/*
 * Reads the indents of an ind element and reports each one present to the listener: start and end,
 * which fall back to the left and right attributes, then first-line and hanging, with the hanging
 * value negated. An attribute that is absent causes no call.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Reads the ind element: start (left), end (right) and first-line indents in twips; a hanging
 * indent is passed as a negative first-line indent.
 */
public class IndentHandler extends ElementHandler {

	public interface IndentListener {
		void setIndentStart(IntValue value);

		void setIndentEnd(IntValue value);

		void setIndentFirstLine(IntValue value);

		void setIndentHanging(IntValue value);
	}

	protected final IndentListener listener;

	public IndentHandler(IndentListener listener) {
		super("ind");
		this.listener = listener;
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		String start = getAttribute(attributes, "start", context);
		if (start == null) {
			start = getAttribute(attributes, "left", context);
		}
		if (start != null) {
			listener.setIndentStart(IntValue.of(new IntValue2(start).value()));
		}
		String end = getAttribute(attributes, "end", context);
		if (end == null) {
			end = getAttribute(attributes, "right", context);
		}
		if (end != null) {
			listener.setIndentEnd(IntValue.of(new IntValue2(end).value()));
		}
		String firstLine = getAttribute(attributes, "firstLine", context);
		if (firstLine != null) {
			listener.setIndentFirstLine(IntValue.of(new IntValue2(firstLine).value()));
		}
		String hanging = getAttribute(attributes, "hanging", context);
		if (hanging != null) {
			listener.setIndentHanging(IntValue.of(-new IntValue2(hanging).value()));
		}
	}
}
