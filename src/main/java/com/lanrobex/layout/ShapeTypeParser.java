package com.lanrobex.layout;

/**
 * Reads a VML shapetype. A shapetype is a template shapes refer to by id, not a drawing, so it is
 * not handed to the sink.
 */
public final class ShapeTypeParser extends VmlShapeParser {

    public ShapeTypeParser(TextSink sink) {
        super("shapetype", sink, null, false);
    }

    @Override
    protected void finishElement(ParseContext context) throws ParseException2 {
    }
}
