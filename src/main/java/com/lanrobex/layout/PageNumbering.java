package com.lanrobex.layout;

/**
 * Numbering of notes or pages: position code (0 document end, 1 section end, 2 page bottom,
 * 3 beneath text), number format code, start value and restart code (0 continuous, 1 each
 * section, 2 each page). Sections keep the footnote numbering under 315 and the endnote numbering
 * under 316.
 */
public class PageNumbering extends ValueBase {

    private final int position;
    private final int numberFormat;
    private final int start;
    private final int restart;

    public PageNumbering(int position, int numberFormat, int start, int restart) {
        this.position = position;
        this.numberFormat = numberFormat;
        this.start = start;
        this.restart = restart;
    }

    public final int getPosition() {
        return position;
    }

    public final int getNumberFormat() {
        return numberFormat;
    }

    public final int getStart() {
        return start;
    }

    public final int getRestart() {
        return restart;
    }

    @Override
    public boolean sameAs(ValueBase other) {
        if (!(other instanceof PageNumbering)) {
            return false;
        }
        PageNumbering o = (PageNumbering) other;
        return o.position == position && o.numberFormat == numberFormat && o.start == start
                && o.restart == restart;
    }
}
