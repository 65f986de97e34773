package com.lanrobex.layout;

/** Reads a VML curve element. */
public final class CurveParser extends VmlShapeParser {

    public CurveParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("curve", sink, listener, objectMode);
    }
}
