package com.lanrobex.layout;

/** A drawing result holding an inline drawing. */
public final class DrawingWrapper implements DrawingResult {

    public final InlineDrawing drawing;

    public DrawingWrapper(InlineDrawing drawing) {
        this.drawing = drawing;
    }
}
