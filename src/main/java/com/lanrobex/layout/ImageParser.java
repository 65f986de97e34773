package com.lanrobex.layout;

/** Reads a VML image element. */
public final class ImageParser extends VmlShapeParser {

    public ImageParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("image", sink, listener, objectMode);
    }
}
