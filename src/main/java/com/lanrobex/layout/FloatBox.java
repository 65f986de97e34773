package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A drawing anchored at a text position and placed apart from the lines: its wrap decides whether
 * text flows around it and whether it is drawn behind or in front of the text. Subclasses draw it.
 */
public abstract class FloatBox {

    public enum Wrap {
        SQUARE(false, true, false, false),
        TOP_AND_BOTTOM(false, true, false, false),
        BEHIND_TEXT(true, false, true, false),
        IN_FRONT_OF_TEXT(true, false, false, true);

        private final boolean floating, textWrapping, behindText, inFrontOfText;

        Wrap(boolean floating, boolean textWrapping, boolean behindText, boolean inFrontOfText) {
            this.floating = floating;
            this.textWrapping = textWrapping;
            this.behindText = behindText;
            this.inFrontOfText = inFrontOfText;
        }

        public boolean isFloating() {
            return floating;
        }

        public boolean isTextWrapping() {
            return textWrapping;
        }

        public boolean isBehindText() {
            return behindText;
        }

        public boolean isInFrontOfText() {
            return inFrontOfText;
        }
    }

    private int position;
    private final int type;
    private final Wrap wrap;
    private final RectF bounds;
    private final boolean absolute;
    private final BaseBlock block;

    /** absolute: placed on the page; otherwise relative to its paragraph. */
    protected FloatBox(int position, int type, Wrap wrap, RectF bounds, boolean absolute, BaseBlock block) {
        this.position = position;
        this.type = type;
        this.wrap = wrap;
        this.bounds = bounds;
        this.absolute = absolute;
        this.block = block;
    }

    public abstract void draw(Canvas canvas);

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    public Wrap getWrap() {
        return wrap;
    }

    public RectF getBounds() {
        return bounds;
    }

    public boolean isAbsolute() {
        return absolute;
    }

    public boolean isRelative() {
        return !absolute;
    }

    /** The block that laid the float out. */
    public BaseBlock getOwner() {
        return block;
    }

    public BaseBlock getBlock() {
        return block;
    }

    /** Moves the anchor by delta characters after an edit. */
    public void shift(DocumentReader reader, int delta) {
        position += delta;
    }

    public void offset(float dx, float dy) {
        bounds.offset(dx, dy);
    }
}
