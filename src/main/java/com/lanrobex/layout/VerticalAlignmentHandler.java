package com.lanrobex.layout;

/**
 * Builds the vAlign bean of a section.
 */
public final class VerticalAlignmentHandler extends SchemaElementHandler<VerticalAlignment> {

	public interface VerticalAlignmentSink {
		void addChild(VerticalAlignment child);
	}

	protected final VerticalAlignmentSink sink;

	public VerticalAlignmentHandler(VerticalAlignmentSink sink) {
		super("vAlign", new VerticalAlignment());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
