package com.lanrobex.layout;

/**
 * Builds the dataBinding bean of a structured document tag.
 */
public final class DataBindingHandler extends SchemaElementHandler<DataBinding> {

	public interface DataBindingSink {
		void addChild(DataBinding child);
	}

	protected final DataBindingSink sink;

	public DataBindingHandler(DataBindingSink sink) {
		super("dataBinding", new DataBinding());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
