package com.lanrobex.layout;

/**
 * Builds the bean of a number-valued element of the given name.
 */
public final class DecimalNumberHandler extends SchemaElementHandler<DecimalNumber> {

	public interface DecimalNumberSink {
		void addChild(DecimalNumber child);
	}

	protected final DecimalNumberSink sink;

	public DecimalNumberHandler(DecimalNumberSink sink, String name) {
		super(name, new DecimalNumber());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
