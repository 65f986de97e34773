package com.lanrobex.layout;

/** Reads a VML rect element. */
public final class RectParser extends VmlShapeParser {

    public RectParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("rect", sink, listener, objectMode);
    }
}
