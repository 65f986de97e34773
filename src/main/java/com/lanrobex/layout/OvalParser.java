package com.lanrobex.layout;

/** Reads a VML oval element. */
public final class OvalParser extends VmlShapeParser {

    public OvalParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("oval", sink, listener, objectMode);
    }
}
