package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads one VML element of a picture into a VmlShape: its attributes and the attributes of its
 * parts; content inside the parts (a text box's paragraphs) is skipped. At its end the shape goes
 * to the group it is in, or else to the text sink: as an embedded object in object mode, as a
 * drawing otherwise. Without a sink the shape is read and dropped.
 */
abstract class VmlShapeParser extends ShapeHandlerBase {

    protected final TextSink sink;
    protected final ParseContext.Listener listener;
    protected final boolean objectMode;
    protected VmlShape shape;
    VmlShapeParser group;

    VmlShapeParser(String localName, TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super(localName);
        this.sink = sink;
        this.listener = listener;
        this.objectMode = objectMode;
    }

    @Override
    public void startElement(String qName, Attributes attributes, ParseContext context)
            throws ParseException2 {
        shape = new VmlShape(localName);
        shape.attributes.putAll(VmlShape.read(attributes));
    }

    @Override
    public void handle(ParseContext context, String qName, Attributes attributes) throws SAXException {
        int colon = qName.indexOf(':');
        shape.parts.put(colon < 0 ? qName : qName.substring(colon + 1), VmlShape.read(attributes));
        context.skipElement();
    }

    @Override
    protected void finishElement(ParseContext context) throws ParseException2 {
        if (group != null) {
            group.shape.children.add(shape);
        } else if (sink != null) {
            if (objectMode) {
                sink.writeEmbeddedObject(shape);
            } else {
                sink.writeDrawing(shape);
            }
        }
    }
}
