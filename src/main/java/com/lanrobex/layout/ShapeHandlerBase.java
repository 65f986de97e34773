package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The base of the VML handlers: hooks for the handler's own element (startElement,
 * finishElement) and for its children (handle, which skips a child unless a subclass takes it).
 */
public abstract class ShapeHandlerBase implements ParseContext.Handler {

    protected final String name;

    protected ShapeHandlerBase(String name) {
        this.name = name;
    }

    public void startElement(String qName, Attributes attributes, ParseContext context)
            throws ParseException2 {
    }

    protected void finishElement(ParseContext context) throws ParseException2 {
    }

    public void handle(ParseContext context, String qName, Attributes attributes) throws SAXException {
        context.skipElement();
    }

    protected final void startChild(ParseContext.Handler handler, ParseContext context, String qName,
            Attributes attributes) throws SAXException {
        context.startHandler(handler, qName, attributes);
    }

    /**
     * The local name of an element in the namespace, or "" when the element is not in it (or the
     * document does not bind the namespace).
     */
    protected static String elementLocalName(String qName, ElementContext namespace) {
        if (namespace.prefix == null) {
            return "";
        }
        if (namespace.prefix.isEmpty()) {
            return qName.indexOf(':') < 0 ? qName : "";
        }
        return qName.startsWith(namespace.prefix) ? qName.substring(namespace.prefix.length()) : "";
    }

    @Override
    public final void elementStarted(String qName, Attributes attributes, ParseContext context)
            throws SAXException {
        startElement(qName, attributes, context);
    }

    @Override
    public final void childStarted(String qName, Attributes attributes, ParseContext context)
            throws SAXException {
        handle(context, qName, attributes);
    }

    @Override
    public void childEnded(String qName, ParseContext context) throws SAXException {
    }

    @Override
    public final void elementEnded(String qName, ParseContext context) throws SAXException {
        finishElement(context);
    }

    @Override
    public void charactersRead(char[] ch, int start, int length) throws SAXException {
    }
}
