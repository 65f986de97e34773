/*
 * Produces the styles part. The constructor declares the relationships namespace under prefix r
 * and the main WordprocessingML namespace under w. writeContent writes the document defaults first
 * and then every style, which is the order the styles schema expects.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.util.LinkedList;

public final class StylesPartWriter extends XmlPartWriter {
	DocDefaultsWriter docDefaultsWriter;
	StyleElementWriter styleListWriter;

	public StylesPartWriter(ExportContext factory) {
		super("styles".getBytes());
		namespaces = new LinkedList<XmlNamespace>();
		namespaces.add(new XmlNamespace("r",
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		mainNamespace = new XmlNamespace("w",
				"http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		namespaces.add(mainNamespace);
		docDefaultsWriter = new DocDefaultsWriter(factory);
		styleListWriter = new StyleElementWriter(factory);

	}

	@Override
	public final void writeContent(ZipXmlWriter writer) throws IOException,
			ParseException2 {
		docDefaultsWriter.writeElement(writer);
		styleListWriter.writeAllStyles(writer);
	}
}
