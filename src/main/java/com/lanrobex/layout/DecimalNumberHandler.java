package com.lanrobex.layout;

/**
 * Builds the bean of a number-valued element of the given name.
 */
public final class DecimalNumberHandler extends SchemaElementHandler<DecimalNumber> {

	public interface DecimalNumberSink {
		void addChild(DecimalNumber child);
	}

	public DecimalNumberHandler(DecimalNumberSink sink, String name) {
		super(name, new DecimalNumber(), sink::addChild);
	}
}
