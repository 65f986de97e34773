package com.lanrobex.layout;

/**
 * The footnote or endnote numbering of a section (section properties 315 and 316).
 */
public final class NoteValue extends PageNumbering {

	public NoteValue(int position, int numberFormat, int start, int restart) {
		super(position, numberFormat, start, restart);
	}
}
