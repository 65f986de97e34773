/*
 * Passes the name "roundrect", the sink, listener and object mode to the shared VML shape parsing.
 */
package com.lanrobex.layout;

/** Reads a VML roundrect element. */
public final class RoundRectParser extends VmlShapeParser {

    public RoundRectParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("roundrect", sink, listener, objectMode);
    }
}
