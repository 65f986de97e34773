package com.lanrobex.layout;

/**
 * The text frame of a paragraph, as WordXmlWriter.writeFrame takes it. No file names a member of
 * it.
 */
public class FrameData extends ValueBase {
}
