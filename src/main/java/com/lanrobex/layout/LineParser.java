package com.lanrobex.layout;

/** Reads a VML line element. */
public final class LineParser extends VmlShapeParser {

    public LineParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("line", sink, listener, objectMode);
    }
}
