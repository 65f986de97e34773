package com.lanrobex.layout;

/**
 * The bytes of a property block kept in the data stream (a paragraph's huge property list or a
 * table row's properties), read like the stream it came from.
 */
public class PictureData extends OfficeContext {

    public PictureData(byte[] bytes) {
        super(bytes);
    }
}
