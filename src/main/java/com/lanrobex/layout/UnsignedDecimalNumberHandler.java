package com.lanrobex.layout;

/**
 * Builds the bean of an unsigned-number element of the given name.
 */
public final class UnsignedDecimalNumberHandler extends SchemaElementHandler<UnsignedDecimalNumber> {

	public interface UnsignedDecimalNumberSink {
		void addChild(UnsignedDecimalNumber child);
	}

	protected final UnsignedDecimalNumberSink sink;

	public UnsignedDecimalNumberHandler(UnsignedDecimalNumberSink sink, String name) {
		super(name, new UnsignedDecimalNumber());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
