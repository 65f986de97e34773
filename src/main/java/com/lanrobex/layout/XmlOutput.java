package com.lanrobex.layout;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Writes one XML part as UTF-8. Element and attribute names are local names; they are written with
 * the prefix of the part's main namespace ("w" until a part starts). A start tag stays open after
 * startElement so that attributes can follow; the first child closes it, and an element that gets
 * no child ends as an empty-element tag. An attribute or value element given a null value is left
 * out.
 */
public class XmlOutput {

    static final Charset UTF8 = Charset.forName("UTF-8");

    private final OutputStream stream;
    private final ArrayList<byte[]> open = new ArrayList<byte[]>();
    private boolean tagOpen;
    private List<? extends XmlNamespace> namespaces = Collections.emptyList();
    private byte[] prefix = "w".getBytes(UTF8);

    protected XmlOutput(OutputStream stream) {
        this.stream = stream;
    }

    /**
     * Writes the XML declaration and opens the root element with a declaration for each namespace;
     * element names then take the main namespace's prefix.
     */
    final void startPart(byte[] root, List<? extends XmlNamespace> namespaces, XmlNamespace main)
            throws IOException {
        this.namespaces = namespaces;
        this.prefix = main.prefix.getBytes(UTF8);
        open.clear();
        tagOpen = false;
        stream.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n".getBytes(UTF8));
        startElement(root);
        for (XmlNamespace ns : namespaces) {
            writeAttributeText("xmlns:".getBytes(UTF8), ns.prefix.getBytes(UTF8), ns.uri);
        }
    }

    /** Ends the root element and whatever is still open inside it. */
    final void endPart(byte[] root) throws IOException {
        closeElement(root);
        flush();
    }

    final void flush() throws IOException {
        stream.flush();
    }

    public void startElement(byte[] name) throws IOException {
        finishStartTag();
        stream.write('<');
        writeName(name);
        open.add(name);
        tagOpen = true;
    }

    public final void beginElement(byte[] name) throws IOException {
        startElement(name);
    }

    public final void openElement(byte[] name) throws IOException {
        startElement(name);
    }

    /** Ends the innermost open element. */
    public void endElement() throws IOException {
        if (open.isEmpty()) {
            throw new IllegalStateException("no open element");
        }
        byte[] name = open.remove(open.size() - 1);
        if (tagOpen) {
            stream.write('/');
            stream.write('>');
            tagOpen = false;
        } else {
            stream.write('<');
            stream.write('/');
            writeName(name);
            stream.write('>');
        }
    }

    /** Ends the innermost open element of that name, and every element still open inside it. */
    public final void closeElement(byte[] name) throws IOException {
        int i = open.size() - 1;
        while (i >= 0 && !Arrays.equals(open.get(i), name)) {
            --i;
        }
        if (i < 0) {
            throw new IllegalStateException("element not open: " + new String(name, UTF8));
        }
        while (open.size() > i) {
            endElement();
        }
    }

    public final void addAttribute(byte[] name, int value) throws IOException {
        writeAttribute(name, String.valueOf(value).getBytes(UTF8));
    }

    public final void addAttribute(byte[] name, String value) throws IOException {
        if (value != null) {
            writeAttributeText(prefix, name, value);
        }
    }

    /** On/off attributes are written as 1 and 0. */
    public final void addAttribute(byte[] name, boolean value) throws IOException {
        writeAttribute(name, (value ? "1" : "0").getBytes(UTF8));
    }

    public final void writeAttribute(byte[] name, int value) throws IOException {
        addAttribute(name, value);
    }

    public final void writeAttribute(byte[] name, String value) throws IOException {
        addAttribute(name, value);
    }

    public final void writeAttribute(byte[] name, byte[] value) throws IOException {
        if (value != null) {
            writeAttributeText(prefix, name, new String(value, UTF8));
        }
    }

    /** An attribute in the namespace at that index of the part's declarations. */
    public final void writeAttribute(int namespace, byte[] name, byte[] value) throws IOException {
        if (value != null) {
            writeAttributeText(namespaces.get(namespace).prefix.getBytes(UTF8), name,
                    new String(value, UTF8));
        }
    }

    /** The index of the declared namespace with that URI, or -1. */
    public final int namespaceIndex(String uri) {
        for (int i = 0; i < namespaces.size(); ++i) {
            if (namespaces.get(i).uri.equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /** An empty element whose val attribute holds the value. */
    public final void writeElement(byte[] name, byte[] value) throws IOException {
        if (value != null) {
            startElement(name);
            writeAttribute(WordXmlNames.VAL, value);
            endElement();
        }
    }

    public final void writeValueElement(byte[] name, int value) throws IOException {
        writeElement(name, String.valueOf(value).getBytes(UTF8));
    }

    public final void writeValueElement(byte[] name, String value) throws IOException {
        if (value != null) {
            writeElement(name, value.getBytes(UTF8));
        }
    }

    private void finishStartTag() throws IOException {
        if (tagOpen) {
            stream.write('>');
            tagOpen = false;
        }
    }

    private void writeName(byte[] name) throws IOException {
        stream.write(prefix);
        stream.write(':');
        stream.write(name);
    }

    /** Writes prefix + name (the prefix ends with ':' or is joined with one) and the escaped value. */
    private void writeAttributeText(byte[] namePrefix, byte[] name, String value) throws IOException {
        if (!tagOpen) {
            throw new IllegalStateException("attribute outside a start tag: " + new String(name, UTF8));
        }
        stream.write(' ');
        stream.write(namePrefix);
        if (namePrefix[namePrefix.length - 1] != ':') {
            stream.write(':');
        }
        stream.write(name);
        stream.write('=');
        stream.write('"');
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); ++i) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            default:
                escaped.append(c);
            }
        }
        stream.write(escaped.toString().getBytes(UTF8));
        stream.write('"');
    }
}
