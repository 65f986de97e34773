package com.lanrobex.layout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Drives a tree of element handlers from SAX events and keeps what the handlers ask about while
 * they run: the open elements, the namespace prefixes bound on them, and which element is being
 * skipped.
 * <p>
 * The handler of the root element gets that element as its own. A handler hears about each child
 * element of its element in {@link Handler#childStarted}, where it does one of three things:
 * hands the child to a handler of its own with {@link #startHandler} (that handler then gets the
 * child's content and its end), calls {@link #skipElement()} (the child and its content are
 * dropped), or does neither, in which case the child is transparent: its children come back to the
 * same handler as children, and its end as {@link Handler#childEnded}.
 * <p>
 * Namespaces are named by the numbers the handlers use: -1 WordprocessingML, -5 VML, -6 the
 * Office VML extensions, -10 markup compatibility, -200 relationships, -1000 DrawingML.
 */
public class ParseContext extends DefaultHandler {

    /**
     * Receives what a parse produces besides its handlers' own listeners; the import context
     * implements it.
     */
    public interface Listener {
    }

    /**
     * What the context drives; the element handler base implements it.
     */
    public interface Handler {

        /** The handler's own element starts; the handler is on top of the stack now. */
        void elementStarted(String qName, Attributes attributes, ParseContext context)
                throws SAXException;

        /** A child element of the handler's element, or of a transparent element in it, starts. */
        void childStarted(String qName, Attributes attributes, ParseContext context)
                throws SAXException;

        /** A transparent element (one the handler neither handed on nor skipped) ends. */
        void childEnded(String qName, ParseContext context) throws SAXException;

        /** The handler's own element ends; the handler is taken off the stack afterwards. */
        void elementEnded(String qName, ParseContext context) throws SAXException;

        /** Character data inside the handler's element that no other handler took. */
        void charactersRead(char[] ch, int start, int length) throws SAXException;
    }

    private static final Map<Integer, String> NAMESPACES = new HashMap<Integer, String>();
    static {
        NAMESPACES.put(-1, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        NAMESPACES.put(-5, "urn:schemas-microsoft-com:vml");
        NAMESPACES.put(-6, "urn:schemas-microsoft-com:office:office");
        NAMESPACES.put(-10, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        NAMESPACES.put(-200, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        NAMESPACES.put(-1000, "http://schemas.openxmlformats.org/drawingml/2006/main");
    }

    private static final int TRANSPARENT = 0;
    private static final int OWN = 1;
    private static final int INSIDE_SKIP = 2;

    /** One open element: how it is handled and the namespace bindings it declares. */
    private static final class Frame {
        int kind = TRANSPARENT;
        boolean skip;
        final ArrayList<String> bindings = new ArrayList<String>();
    }

    private final Handler root;
    private final ArrayList<Handler> handlers = new ArrayList<Handler>();
    private final ArrayList<Frame> frames = new ArrayList<Frame>();
    private int skipDepth;

    public ParseContext(Handler root) {
        this.root = root;
    }

    /**
     * Parses a part's XML with a SAX parser that reports qualified names and xmlns attributes.
     */
    public void parse(InputStream in) throws IOException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        try {
            factory.newSAXParser().parse(in, this);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Pushes a handler for the element now starting and gives it that element; called from a
     * parent's {@link Handler#childStarted}.
     */
    public void startHandler(Handler handler, String qName, Attributes attributes)
            throws SAXException {
        handlers.add(handler);
        frames.get(frames.size() - 1).kind = OWN;
        handler.elementStarted(qName, attributes, this);
    }

    /**
     * Drops the content of the element now starting. An element without a handler of its own is
     * dropped with its end; a handled one still gets its end.
     */
    public void skipElement() {
        if (!frames.isEmpty()) {
            frames.get(frames.size() - 1).skip = true;
        }
    }

    public void skip() {
        skipElement();
    }

    /**
     * The namespace with the given number as the open elements bind it.
     */
    public ElementContext getNamespace(int namespace) {
        String uri = NAMESPACES.get(namespace);
        String prefix = null;
        if (uri != null) {
            for (int i = frames.size() - 1; i >= 0 && prefix == null; i--) {
                ArrayList<String> bindings = frames.get(i).bindings;
                for (int j = 0; j < bindings.size(); j += 2) {
                    if (uri.equals(bindings.get(j + 1))) {
                        String p = bindings.get(j);
                        prefix = p.length() == 0 ? "" : p + ":";
                        break;
                    }
                }
            }
        }
        return new ElementContext(uri, prefix);
    }

    public ElementContext element(int namespace) {
        return getNamespace(namespace);
    }

    public ElementContext getElement(int namespace) {
        return getNamespace(namespace);
    }

    public ElementContext ancestor(int namespace) {
        return getNamespace(namespace);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        Frame frame = new Frame();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.getQName(i);
            if (name.equals("xmlns")) {
                frame.bindings.add("");
                frame.bindings.add(attributes.getValue(i));
            } else if (name.startsWith("xmlns:")) {
                frame.bindings.add(name.substring(6));
                frame.bindings.add(attributes.getValue(i));
            }
        }
        frames.add(frame);
        if (skipDepth > 0) {
            frame.kind = INSIDE_SKIP;
            skipDepth++;
            return;
        }
        if (handlers.isEmpty()) {
            startHandler(root, qName, attributes);
        } else {
            handlers.get(handlers.size() - 1).childStarted(qName, attributes, this);
        }
        if (frame.skip) {
            skipDepth = 1;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        Frame frame = frames.remove(frames.size() - 1);
        if (skipDepth > 0) {
            skipDepth--;
            if (frame.kind == INSIDE_SKIP) {
                return;
            }
        }
        if (frame.kind == OWN) {
            Handler handler = handlers.get(handlers.size() - 1);
            handler.elementEnded(qName, this);
            handlers.remove(handlers.size() - 1);
        } else if (!frame.skip) {
            handlers.get(handlers.size() - 1).childEnded(qName, this);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (skipDepth == 0 && !handlers.isEmpty()) {
            handlers.get(handlers.size() - 1).charactersRead(ch, start, length);
        }
    }
}
