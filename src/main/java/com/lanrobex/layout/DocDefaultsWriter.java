package com.lanrobex.layout;

/**
 * Writes the docDefaults element of the styles part. The export context names no default run or
 * paragraph properties, so the element has no children.
 */
public final class DocDefaultsWriter extends ElementWriter {

    public DocDefaultsWriter(ExportContext context) {
        super("docDefaults".getBytes(), context);
    }

    @Override
    public final void writeContent(ZipXmlWriter writer) {
    }
}
