package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The text store an import writes runs into: the characters, and the runs as ranges of them with
 * their run properties. A run is the text written since the previous endRun, with the properties
 * last given before its endRun.
 */
public class TextWriter {

	protected final StringBuilder text = new StringBuilder();
	protected final List<TextStore.Span> runs = new ArrayList<TextStore.Span>();
	protected int runStart;
	protected PropertyList runProperties;

	public final void write(CharSequence chars) {
		text.append(chars);
	}

	public final void writeProps(PropertyList properties) {
		runProperties = properties;
	}

	public final void endRun() {
		runs.add(new TextStore.Span(runStart, text.length(), runProperties));
		runStart = text.length();
		runProperties = null;
	}

	public final int length() {
		return text.length();
	}

	public final String getText() {
		return text.toString();
	}

	public final List<TextStore.Span> getRuns() {
		return Collections.unmodifiableList(runs);
	}
}
