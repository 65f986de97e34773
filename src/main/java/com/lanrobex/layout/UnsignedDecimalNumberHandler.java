package com.lanrobex.layout;

/**
 * Builds the bean of an unsigned-number element of the given name.
 */
public final class UnsignedDecimalNumberHandler extends SchemaElementHandler<UnsignedDecimalNumber> {

	public interface UnsignedDecimalNumberSink {
		void addChild(UnsignedDecimalNumber child);
	}

	public UnsignedDecimalNumberHandler(UnsignedDecimalNumberSink sink, String name) {
		super(name, new UnsignedDecimalNumber(), sink::addChild);
	}
}
