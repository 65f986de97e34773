package com.lanrobex.layout;

/**
 * Builds the dataBinding bean of a structured document tag.
 */
public final class DataBindingHandler extends SchemaElementHandler<DataBinding> {

	public interface DataBindingSink {
		void addChild(DataBinding child);
	}

	public DataBindingHandler(DataBindingSink sink) {
		super("dataBinding", new DataBinding(), sink::addChild);
	}
}
