/*
 * Holds the properties of an inline drawing's shape. Callers set the builder's public fields and
 * then call build, which copies each field reference into the final fields of a new drawing.
 */
package com.lanrobex.layout;

/** An inline drawing built from a shape. */
public final class InlineDrawing {

    public final PropertyValue<ShapeTypes> type;
    public final StringValue id;
    public final IntValue adjust;
    public final StringValue text;
    public final PropertyValue<ShapeKind> kind;
    public final ImageFill imageFill;
    public final Transform2D transform;
    public final Fill fill;
    public final Line line;
    public final ShapeExtension extension;

    private InlineDrawing(InlineDrawingBuilder b) {
        type = b.type;
        id = b.id;
        adjust = b.adjust;
        text = b.text;
        kind = b.kind;
        imageFill = b.imageFill;
        transform = b.transform;
        fill = b.fill;
        line = b.line;
        extension = b.extension;
    }

    public static final class InlineDrawingBuilder {
        public PropertyValue<ShapeTypes> type;
        public StringValue id;
        public IntValue adjust;
        public StringValue text;
        public PropertyValue<ShapeKind> kind;
        public ImageFill imageFill;
        public Transform2D transform;
        public Fill fill;
        public Line line;
        public ShapeExtension extension;

        /**
         * Each call makes a new drawing. Fields left unset stay null, and later assignments to the
         * builder do not change drawings already built.
         */
        public InlineDrawing build() {
            return new InlineDrawing(this);
        }
    }
}
