package com.lanrobex.layout;

/** Reads a VML shapetype (a template shapes refer to by id) and hands it to the sink. */
public final class ShapeTypeParser extends VmlShapeParser {

    public ShapeTypeParser(TextSink sink) {
        super("shapetype", sink, null, false);
    }
}
