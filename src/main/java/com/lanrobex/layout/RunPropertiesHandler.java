package com.lanrobex.layout;

/**
 * Reads the rPr of a structured document tag (sdtPr, sdtEndPr) with a RunProperties handler of its
 * own and hands that handler, which then holds the run properties it read, to the sink. The tag's
 * part has no import context, so the handler gets one without styles or theme.
 */
public final class RunPropertiesHandler extends DelegatingHandler {

	public interface RunPropertiesSink {
		void addChild(RunProperties child);
	}

	protected final RunPropertiesSink sink;
	protected final StyleSheet context;

	public RunPropertiesHandler(RunPropertiesSink sink) {
		this(sink, new StyleSheet(null));
	}

	private RunPropertiesHandler(RunPropertiesSink sink, StyleSheet context) {
		super("rPr", new RunProperties(null, context));
		this.sink = sink;
		this.context = context;
	}

	@Override
	protected final void delegated() {
		sink.addChild((RunProperties) delegate);
	}
}
