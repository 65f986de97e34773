package com.lanrobex.layout;

/**
 * Everything a .docx export looks up, handed to WordXmlWriter and the part writers.
 */
public interface ExportContext extends WordDocument, WriterContext {

    WordDocument getDocument();
}
