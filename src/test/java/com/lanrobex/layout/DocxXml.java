/*
 * Unzips a written .docx in memory, parses one of its XML entries into a namespace-aware DOM, and
 * gives the docx tests short helpers over the tree. Tests call read first, then walk the tree with
 * children, child and path and pull values with attr and val. Every lookup matches only elements
 * and attributes in the W namespace.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the XML entries of a written .docx zip back for the docx tests.
 */
final class DocxXml {

    static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    private DocxXml() {
    }

    /**
     * Reads the main document part, word/document.xml.
     */
    static Element read(byte[] zipBytes) throws Exception {
        return read(zipBytes, "word/document.xml");
    }

    /** Parses the zip entry, namespace-aware, and returns its root, which must be in w. */
    static Element read(byte[] zipBytes, String entryName) throws Exception {
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes));
        // Entries are scanned in stream order; on a match the parser reads straight from the zip
        // stream, which at that point yields only that entry's bytes.
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
            if (entry.getName().equals(entryName)) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Without namespace awareness, getNamespaceURI and getLocalName return null and
                // every W match below would fail.
                factory.setNamespaceAware(true);
                Element root = factory.newDocumentBuilder().parse(zip).getDocumentElement();
                assertEquals(W, root.getNamespaceURI());
                return root;
            }
        }
        throw new AssertionError("no entry " + entryName);
    }

    /** The w child elements, all or of one local name. */
    static List<Element> children(Element parent, String localName) {
        List<Element> result = new ArrayList<Element>();
        // Only direct children are visited, in document order; text nodes and elements of other
        // namespaces, such as R, are skipped.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && W.equals(n.getNamespaceURI())
                    && (localName == null || localName.equals(n.getLocalName()))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    static Element child(Element parent, String localName) {
        List<Element> found = children(parent, localName);
        // Returns null rather than failing, so callers can check for an absent element.
        return found.isEmpty() ? null : found.get(0);
    }

    static Element path(Element from, String... localNames) {
        Element e = from;
        for (String name : localNames) {
            e = child(e, name);
            // The step's name is the failure message, so a broken path reports which element was
            // missing.
            assertNotNull(name, e);
        }
        return e;
    }

    static String attr(Element e, String localName) {
        // Under DOM, a missing attribute yields an empty string, not null.
        return e.getAttributeNS(W, localName);
    }

    static String val(Element e) {
        return attr(e, "val");
    }
}
