package com.lanrobex.layout;

/**
 * Builds the bean of an element that names a part by relationship id.
 */
public final class RelationshipHandler extends SchemaElementHandler<Relationship> {

	public interface RelationshipSink {
		void addChild(Relationship child);
	}

	protected final RelationshipSink sink;

	public RelationshipHandler(RelationshipSink sink, String name) {
		super(name, new Relationship());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
