/*
 * Dispatches the child elements of a VML group by local name. Each known shape kind, including
 * group itself, gets a new parser of that kind that shares this parser's sink, listener and object
 * mode. The new parser is linked back to this group through its group field and then started as a
 * child. Any other child name falls through to the inherited VmlShapeParser handling.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** Reads a VML group: its shapes (and nested groups) become its children. */
public final class GroupParser extends VmlShapeParser {

    public GroupParser(TextSink sink, ParseContext.Listener listener, boolean objectMode) {
        super("group", sink, listener, objectMode);
    }

    @Override
    public void handle(ParseContext context, String qName, Attributes attributes) throws SAXException {
        String local = elementLocalName(qName, context.element(-5));
        VmlShapeParser child;
        if (local.equals("arc")) {
            child = new ArcParser(sink, listener, objectMode);
        } else if (local.equals("curve")) {
            child = new CurveParser(sink, listener, objectMode);
        } else if (local.equals("group")) {
            child = new GroupParser(sink, listener, objectMode);
        } else if (local.equals("image")) {
            child = new ImageParser(sink, listener, objectMode);
        } else if (local.equals("line")) {
            child = new LineParser(sink, listener, objectMode);
        } else if (local.equals("oval")) {
            child = new OvalParser(sink, listener, objectMode);
        } else if (local.equals("polyline")) {
            child = new PolylineParser(sink, listener, objectMode);
        } else if (local.equals("rect")) {
            child = new RectParser(sink, listener, objectMode);
        } else if (local.equals("roundrect")) {
            child = new RoundRectParser(sink, listener, objectMode);
        } else if (local.equals("shape")) {
            child = new ShapeElementParser(sink, listener, objectMode);
        } else {
            // Names not listed above take the inherited handling, and the return skips both the
            // group link and startChild below.
            super.handle(context, qName, attributes);
            return;
        }
        // Links the child to this group before startChild hands the element to it.
        child.group = this;
        startChild(child, context, qName, attributes);
    }
}
