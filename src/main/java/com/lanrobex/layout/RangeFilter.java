package com.lanrobex.layout;

/**
 * A range of text positions, [getStart(), getEnd()).
 */
public abstract class RangeFilter {

    public abstract int getStart();

    public abstract int getEnd();

    /** Moves the range to start at the position, keeping its length. */
    public abstract void setOffset(int position);

    public boolean contains(int position) {
        return position >= getStart() && position < getEnd();
    }

    /** Whether a thing at the position belongs to this range. */
    public boolean accepts(int position) {
        return contains(position);
    }
}
