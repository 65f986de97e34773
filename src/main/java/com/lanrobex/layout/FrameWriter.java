package com.lanrobex.layout;

/**
 * Keeps the frame WordXmlWriter.writeFrame hands it. FrameData names no frame setting (position,
 * size, wrapping), so there is no framePr attribute to write and writeElement writes nothing.
 */
public final class FrameWriter {

    protected FrameData frame;
    protected int paragraphIndex;

    public FrameWriter(ExportContext context) {
    }

    public final void setProperties(FrameData frame, int paragraphIndex) {
        this.frame = frame;
        this.paragraphIndex = paragraphIndex;
    }

    public final void writeElement(ZipXmlWriter writer) {
        frame = null;
    }
}
