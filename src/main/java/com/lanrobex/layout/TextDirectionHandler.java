package com.lanrobex.layout;

/**
 * Builds the textDirection bean of a section.
 */
public final class TextDirectionHandler extends SchemaElementHandler<TextDirection> {

	public interface TextDirectionSink {
		void addChild(TextDirection child);
	}

	protected final TextDirectionSink sink;

	public TextDirectionHandler(TextDirectionSink sink) {
		super("textDirection", new TextDirection());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
