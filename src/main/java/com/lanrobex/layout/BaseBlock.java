package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

/**
 * A block of text laid out into lines at a given width: the range [start, end) at a table nesting
 * level, its bottom once laid out, and whether its layout is out of date.
 */
public abstract class BaseBlock {

    private int start;
    private int end;
    private final int level;
    private int bottom;
    private int width;
    private boolean invalidated = true;

    protected BaseBlock(int start, int end, int level) {
        this.start = start;
        this.end = end;
        this.level = level;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }

    public final void setEnd(int end) {
        this.end = end;
    }

    public final int getLevel() {
        return level;
    }

    public final int getBottom() {
        return bottom;
    }

    public final void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public final int getWidth() {
        return width;
    }

    /** Sets the width lines are laid out in; the layout is then out of date. */
    public final void setWidth(int width) {
        this.width = width;
        this.invalidated = true;
    }

    public final boolean isInvalidated() {
        return invalidated;
    }

    public final void setInvalidated(boolean invalidated) {
        this.invalidated = invalidated;
    }

    /** A block without width cannot be laid out. */
    protected final boolean canLayout() {
        return width > 0;
    }

    /** The offset clamped into the block, so the end of the block maps to its last character. */
    protected final int toLocalOffset(int offset) {
        return Math.max(start, Math.min(offset, end - 1));
    }

    public boolean isBlank() {
        return start >= end;
    }

    /** Moves the block's range by delta characters. */
    public void shiftY(int delta) {
        start += delta;
        end += delta;
    }

    public abstract void startCaching();

    public abstract void draw(Canvas canvas, RenderStyle style, DocumentReader reader, LayoutContext lc);

    public abstract void drawRange(Canvas canvas, RenderStyle style, DocumentReader reader,
            LayoutContext lc, int tableLevel, RangeFilter filter);

    public abstract void replaceLines(int baseOffset, int start, int newEnd, DocumentReader reader,
            LayoutContext lc);

    public abstract void layoutIfDirty(DocumentReader reader, LayoutContext lc) throws InterruptedException;

    public abstract void layoutAll(DocumentReader reader, LayoutContext lc) throws InterruptedException;

    public abstract LineBox layoutLineAt(int offset, DocumentReader reader, LayoutContext lc)
            throws InterruptedException;

    protected abstract LineBox findLine(int y);

    public abstract List<LineBox> linesFor(RangeFilter filter);

    protected abstract LineBox findLineContaining(int position);

    public abstract int hitTest(int x, int y, DocumentReader reader, LayoutContext lc);

    public abstract void getCharBounds(int offset, Rect result, DocumentReader reader, LayoutContext lc);

    public abstract void getRects(RangeFilter filter, List<Rect> out, DocumentReader reader, LayoutContext lc);

    public abstract LineInfo getLayoutAt(int offset, DocumentReader reader, LayoutContext lc);
}
