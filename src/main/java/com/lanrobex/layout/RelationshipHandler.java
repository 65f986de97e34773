package com.lanrobex.layout;

/**
 * Builds the bean of an element that names a part by relationship id.
 */
public final class RelationshipHandler extends SchemaElementHandler<Relationship> {

	public interface RelationshipSink {
		void addChild(Relationship child);
	}

	public RelationshipHandler(RelationshipSink sink, String name) {
		super(name, new Relationship(), sink::addChild);
	}
}
