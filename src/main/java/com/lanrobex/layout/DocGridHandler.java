package com.lanrobex.layout;

/**
 * Builds the docGrid bean of a section.
 */
public final class DocGridHandler extends SchemaElementHandler<DocGrid> {

	public interface DocGridSink {
		void addChild(DocGrid child);
	}

	protected final DocGridSink sink;

	public DocGridHandler(DocGridSink sink) {
		super("docGrid", new DocGrid());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
