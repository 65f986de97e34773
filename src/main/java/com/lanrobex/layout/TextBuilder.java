package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The text store as the paragraph handler writes into it: a paragraph is the text since the
 * previous paragraph end, with the paragraph properties given before its end; a section (frame)
 * is the text since the previous section end, with the section properties of the paragraph that
 * closes it.
 */
public final class TextBuilder extends TextWriter {

	protected final List<TextStore.Span> paragraphs = new ArrayList<TextStore.Span>();
	protected final List<TextStore.Span> sections = new ArrayList<TextStore.Span>();
	protected int paragraphStart;
	protected int sectionStart;
	protected PropertySet paragraphProperties;
	protected FrameProps frame;

	public void writeParagraph(PropertySet properties) {
		paragraphProperties = properties;
	}

	public void writeText(String value) {
		write(value);
	}

	public void writeProperties(PropertyList properties) {
		writeProps(properties);
	}

	public void closeProperties() {
		endRun();
	}

	public void endParagraph() {
		paragraphs.add(new TextStore.Span(paragraphStart, length(), paragraphProperties));
		paragraphStart = length();
		paragraphProperties = null;
	}

	public void writeFrame(FrameProps properties) {
		frame = properties;
	}

	public void closeFrame() {
		sections.add(new TextStore.Span(sectionStart, length(), frame));
		sectionStart = length();
		frame = null;
	}

	public List<TextStore.Span> getParagraphs() {
		return Collections.unmodifiableList(paragraphs);
	}

	public List<TextStore.Span> getSections() {
		return Collections.unmodifiableList(sections);
	}
}
