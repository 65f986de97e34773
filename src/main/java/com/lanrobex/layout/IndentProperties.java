/*
 * Adapts a listener that names the sides left and right to IndentHandler, so a start or left
 * attribute reaches setIndentLeft and an end or right attribute reaches setIndentRight.
 */
package com.lanrobex.layout;

/**
 * The ind handler for listeners that name the sides left and right.
 */
public final class IndentProperties extends IndentHandler {

	public interface IndentListener {
		void setIndentLeft(IntValue value);

		void setIndentRight(IntValue value);

		void setIndentFirstLine(IntValue value);

		void setIndentHanging(IntValue value);
	}

	public IndentProperties(final IndentListener listener) {
		// First-line and hanging pass through unchanged; IndentHandler has already negated the
		// hanging value.
		super(new IndentHandler.IndentListener() {
			@Override
			public void setIndentStart(IntValue value) {
				listener.setIndentLeft(value);
			}

			@Override
			public void setIndentEnd(IntValue value) {
				listener.setIndentRight(value);
			}

			@Override
			public void setIndentFirstLine(IntValue value) {
				listener.setIndentFirstLine(value);
			}

			@Override
			public void setIndentHanging(IntValue value) {
				listener.setIndentHanging(value);
			}
		});
	}
}
