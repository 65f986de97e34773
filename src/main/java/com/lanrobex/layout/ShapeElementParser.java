/*
 * Passes the name "shape", the sink, listener and object mode to the shared VML shape parsing.
 */
package com.lanrobex.layout;

/** Reads a VML shape element. */
public final class ShapeElementParser extends VmlShapeParser {

    public ShapeElementParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("shape", sink, listener, objectMode);
    }
}
