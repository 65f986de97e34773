package com.lanrobex.layout;

/**
 * Builds the lock bean of a structured document tag.
 */
public final class LockHandler extends SchemaElementHandler<Lock> {

	public interface LockSink {
		void addChild(Lock child);
	}

	public LockHandler(LockSink sink) {
		super("lock", new Lock(), sink::addChild);
	}
}
