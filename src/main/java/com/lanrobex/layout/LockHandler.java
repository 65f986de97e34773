package com.lanrobex.layout;

/**
 * Builds the lock bean of a structured document tag.
 */
public final class LockHandler extends SchemaElementHandler<Lock> {

	public interface LockSink {
		void addChild(Lock child);
	}

	protected final LockSink sink;

	public LockHandler(LockSink sink) {
		super("lock", new Lock());
		this.sink = sink;
	}

	@Override
	protected final void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.addChild(model);
	}
}
