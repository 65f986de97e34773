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

	/** A range of the text and what belongs to it. */
	public static final class Span {
		public final int start;
		public final int end;
		public final Object value;

		public Span(int start, int end, Object value) {
			this.start = start;
			this.end = end;
			this.value = value;
		}
	}

	protected final StringBuilder text = new StringBuilder();
	protected final List<Span> runs = new ArrayList<Span>();
	protected int runStart;
	protected PropertyList runProperties;

	public final void write(CharSequence chars) {
		text.append(chars);
	}

	public final void writeProps(PropertyList properties) {
		runProperties = properties;
	}

	public final void endRun() {
		runs.add(new Span(runStart, text.length(), runProperties));
		runStart = text.length();
		runProperties = null;
	}

	public final int length() {
		return text.length();
	}

	public final String getText() {
		return text.toString();
	}

	public final List<Span> getRuns() {
		return Collections.unmodifiableList(runs);
	}
}
