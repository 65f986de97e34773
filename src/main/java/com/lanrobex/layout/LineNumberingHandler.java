package com.lanrobex.layout;

/**
 * Builds the lnNumType bean of a section.
 */
public final class LineNumberingHandler extends SchemaElementHandler<LineNumbering> {

	public interface LineNumberingSink {
		void addChild(LineNumbering child);
	}

	protected final LineNumberingSink sink;

	public LineNumberingHandler(LineNumberingSink sink) {
		super("lnNumType", new LineNumbering());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
