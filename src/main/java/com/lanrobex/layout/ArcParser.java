package com.lanrobex.layout;

/** Reads a VML arc element. */
public final class ArcParser extends VmlShapeParser {

    public ArcParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("arc", sink, listener, objectMode);
    }
}
