package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/**
 * A box stacked in a block: a paragraph or a table, at y in the block. Text positions are those of
 * the document.
 */
public abstract class LineBox {

    public int y;

    public abstract int getStart();

    public abstract int getEnd();

    /** The height of the box's content. */
    abstract int getContentHeight();

    public int getSpacingAfter() {
        return 0;
    }

    public void setSpacingAfter(int spacing) {
    }

    /** The bottom in the block, spacing after the box included. */
    public int getBottom() {
        return y + getContentHeight() + getSpacingAfter();
    }

    public ParagraphBox asParagraph() {
        return null;
    }

    public boolean contains(int position) {
        return position >= getStart() && position < getEnd();
    }

    public boolean intersects(RangeFilter filter) {
        return getStart() < filter.getEnd() && filter.getStart() < getEnd();
    }

    /** Drops what can be rebuilt by layoutAll, to keep less in memory. */
    public abstract void startCaching();

    /** Rebuilds what startCaching dropped. */
    public abstract void layoutAll(DocumentReader reader, LayoutContext lc);

    /** Moves the box's text positions by delta characters. */
    public abstract void shiftY(int delta);

    /** Draws the box with its top at 0. */
    public abstract void draw(Canvas canvas, RenderStyle style, DocumentReader reader, LayoutContext lc);

    /** The text position at x and y (y from the box's top). */
    public abstract int hitTest(int x, int y, DocumentReader reader, LayoutContext lc);

    /** The bounds of the character at the position, from the box's top. */
    public abstract void getCharBounds(int position, Rect result, DocumentReader reader, LayoutContext lc);

    /** Adds the rectangles, in block coordinates, covering the part of the range in this box. */
    public abstract void getRects(RangeFilter filter, List<Rect> out, DocumentReader reader, LayoutContext lc);

    public abstract LineInfo getLineInfo(int position, DocumentReader reader, LayoutContext lc);
}
