package com.lanrobex.layout;

import java.io.IOException;

/**
 * Something a drawing is built from: a shape record of a binary document or a parsed drawing
 * element.
 */
public interface DrawingSource {

    /** The drawing, or null when the source holds none. */
    DrawingResult buildDrawing();

    /** Loads what the drawing needs and builds it. */
    default DrawingResult load() throws IOException {
        return buildDrawing();
    }
}
