/*
 * Parses a VML polyline through the shared VmlShapeParser under that element name.
 */
package com.lanrobex.layout;

/** Reads a VML polyline element. */
public final class PolylineParser extends VmlShapeParser {

    public PolylineParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("polyline", sink, listener, objectMode);
    }
}
