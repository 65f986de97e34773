package com.lanrobex.layout;

/** The outline of a drawing's frame; a frame built from a shape record has no outline set. */
public final class ShapeOutline {

    public final Line line;

    private ShapeOutline(Line line) {
        this.line = line;
    }

    public static final class ShapeOutlineBuilder {
        public Line line;

        public ShapeOutline build() {
            return new ShapeOutline(line);
        }
    }
}
