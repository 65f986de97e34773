package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The import context of a WordprocessingML document: what the handlers look up (styles, fonts,
 * numbering, header, footer and note parts, the theme) and where they stream the document (the
 * text store, table cells and rows, fields, hyperlinks, range marks, drawings).
 * <p>
 * The lookup tables are filled from the document's other parts before document.xml is read
 * (registerStyle, registerFont, addNumbering, addHeader, addFooter, addFootnote, addEndnote); a
 * name or id they do not hold gives -1.
 */
public class StyleSheet implements ParseContext.Listener {

	protected final ColorResolver colorResolver;
	protected final TextBuilder text = new TextBuilder();

	protected final List<String> styles = new ArrayList<String>();
	protected final List<String> fonts = new ArrayList<String>();
	protected final Map<Integer, Integer> numbering = new HashMap<Integer, Integer>();
	protected final List<String> headers = new ArrayList<String>();
	protected final List<String> footers = new ArrayList<String>();
	protected final List<String> footnotes = new ArrayList<String>();
	protected final List<String> endnotes = new ArrayList<String>();
	protected final List<DrawingResult> drawings = new ArrayList<DrawingResult>();

	protected final List<TextStore.Span> cells = new ArrayList<TextStore.Span>();
	protected final List<TextStore.Span> rows = new ArrayList<TextStore.Span>();
	protected final List<TextStore.Span> fields = new ArrayList<TextStore.Span>();
	protected final List<TextStore.Span> hyperlinks = new ArrayList<TextStore.Span>();
	protected final List<TextStore.Span> marks = new ArrayList<TextStore.Span>();

	protected int cellStart;
	protected int rowStart = -1;
	protected CellProps cellProperties;
	protected PropertyMap rowProperties;
	protected int fieldStart;
	protected StringBuilder fieldInstruction;
	protected int hyperlinkStart;
	protected String[] hyperlink;

	/**
	 * @param colorResolver the document theme, or null when the document has none
	 */
	public StyleSheet(ColorResolver colorResolver) {
		this.colorResolver = colorResolver;
	}

	public final ColorResolver colorResolver() {
		return colorResolver;
	}

	public final ColorResolver getColorResolver() {
		return colorResolver;
	}

	/*-----------------------------------------------------------------------*\
	 *  Lookups
	\*-----------------------------------------------------------------------*/

	/** Adds a style id and gives its index (the index it has already when known). */
	public final int registerStyle(String id) {
		int index = styles.indexOf(id);
		if (index < 0) {
			styles.add(id);
			index = styles.size() - 1;
		}
		return index;
	}

	public final int styleIndex(String id) {
		return styles.indexOf(id);
	}

	public final int indexOfStyle(String id) {
		return styleIndex(id);
	}

	public final boolean hasStyle(String id) {
		return styles.contains(id);
	}

	public final void markStyleUsed(String id) {
		// Nothing reads which styles are used.
	}

	public final int registerFont(String name) {
		int index = fonts.indexOf(name);
		if (index < 0) {
			fonts.add(name);
			index = fonts.size() - 1;
		}
		return index;
	}

	public final int fontIndex(String name) {
		return fonts.indexOf(name);
	}

	/** Maps a numbering instance (numId) to the index of its list. */
	public final void addNumbering(int numId, int listIndex) {
		numbering.put(numId, listIndex);
	}

	public final int getNumId(int numId) {
		Integer index = numbering.get(numId);
		return index == null ? -1 : index.intValue();
	}

	public final int abstractNumId(int numId) {
		return getNumId(numId);
	}

	/** Adds the relationship id of a header part and gives its index. */
	public final int addHeader(String id) {
		headers.add(id);
		return headers.size() - 1;
	}

	public final int addFooter(String id) {
		footers.add(id);
		return footers.size() - 1;
	}

	/** The index of the header part with the given relationship id (for any kind of header). */
	public final int findHeader(int kind, String id) {
		return headers.indexOf(id);
	}

	public final int findFooter(int kind, String id) {
		return footers.indexOf(id);
	}

	/** Adds the id of a footnote and gives its index. */
	public final int addFootnote(String id) {
		footnotes.add(id);
		return footnotes.size() - 1;
	}

	public final int addEndnote(String id) {
		endnotes.add(id);
		return endnotes.size() - 1;
	}

	/** The index of the footnote a footnoteReference names. */
	public final int fieldBeginId(String id) {
		return footnotes.indexOf(id);
	}

	/** The index of the endnote an endnoteReference names. */
	public final int fieldEndId(String id) {
		return endnotes.indexOf(id);
	}

	public final void setProperty(String key, Short value) {
		// Nothing reads these properties back.
	}

	/*-----------------------------------------------------------------------*\
	 *  Text, tables, fields, links, marks and drawings
	\*-----------------------------------------------------------------------*/

	public final TextWriter writer() {
		return text;
	}

	public final TextBuilder getTextWriter() {
		return text;
	}

	public final void beginCell() {
		cellStart = text.length();
		cellProperties = null;
		if (rowStart < 0) {
			rowStart = cellStart;
		}
	}

	public final void applyCellProps(CellProps properties) {
		cellProperties = properties;
	}

	public final void endCell() {
		cells.add(new TextStore.Span(cellStart, text.length(), cellProperties));
	}

	public final void applyRowProperties(PropertyMap properties) {
		rowProperties = properties;
	}

	public final void endRow() {
		rows.add(new TextStore.Span(rowStart < 0 ? text.length() : rowStart, text.length(), rowProperties));
		rowStart = -1;
		rowProperties = null;
	}

	public final void beginSimpleField() {
		fieldStart = text.length();
		fieldInstruction = new StringBuilder();
	}

	public final void setFieldInstruction(String instruction) {
		if (fieldInstruction != null) {
			fieldInstruction.append(instruction);
		}
	}

	public final void endFieldInstruction() {
	}

	public final void endSimpleField() {
		if (fieldInstruction != null) {
			fields.add(new TextStore.Span(fieldStart, text.length(), fieldInstruction.toString().trim()));
			fieldInstruction = null;
		}
	}

	/** Starts a hyperlink to a relationship id and/or a bookmark anchor; either may be null. */
	public final void addHyperlink(String id, String anchor) {
		hyperlinkStart = text.length();
		hyperlink = new String[] { id, anchor };
	}

	public final void endHyperlink() {
		hyperlinks.add(new TextStore.Span(hyperlinkStart, text.length(), hyperlink));
	}

	/** Records a range mark (bookmarkStart, commentRangeEnd…) with its id and name at the text end. */
	public final void addRangeMark(String kind, String id, String name) {
		marks.add(new TextStore.Span(text.length(), text.length(), new String[] { kind, id, name }));
	}

	public final List<DrawingResult> drawingRegistry() {
		return Collections.unmodifiableList(drawings);
	}

	public final int addDrawing(DrawingResult drawing) {
		drawings.add(drawing);
		return drawings.size() - 1;
	}

	public final List<TextStore.Span> getCells() {
		return Collections.unmodifiableList(cells);
	}

	public final List<TextStore.Span> getRows() {
		return Collections.unmodifiableList(rows);
	}

	public final List<TextStore.Span> getFields() {
		return Collections.unmodifiableList(fields);
	}

	public final List<TextStore.Span> getHyperlinks() {
		return Collections.unmodifiableList(hyperlinks);
	}

	public final List<TextStore.Span> getMarks() {
		return Collections.unmodifiableList(marks);
	}
}
