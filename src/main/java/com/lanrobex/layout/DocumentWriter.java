/*
 * Writes the document part. The constructor fixes the element name and lists seven namespace
 * prefix declarations, keeping the w entry as the main namespace. writeContent emits two setting
 * elements and then hands the output to the body context passed in.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.util.LinkedList;

public final class DocumentWriter extends WriterBase {
	public DocumentWriter(WriterContext body) {
		super("document".getBytes());
		
		this.documentBody = body;
		
		namespaces = new LinkedList<NamespaceDecl>();
		namespaces.add(new NamespaceDecl("o", "urn:schemas-microsoft-com:office:office"));
		namespaces.add(new NamespaceDecl("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		namespaces.add(new NamespaceDecl("m", "http://schemas.openxmlformats.org/officeDocument/2006/math"));
		namespaces.add(new NamespaceDecl("v", "urn:schemas-microsoft-com:vml"));
		namespaces.add(new NamespaceDecl("w10", "urn:schemas-microsoft-com:office:word"));
		this.mainNamespace = new NamespaceDecl("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		namespaces.add(mainNamespace);
		namespaces.add(new NamespaceDecl("sl", "http://schemas.openxmlformats.org/schemaLibrary/2006/main"));
	}
	
	protected WriterContext documentBody;
	
	@Override
	public final void writeContent(XmlOutput out) throws IOException {
		((WordXmlWriter)out).writeSetting("zoom".getBytes(), "percent".getBytes(), 100);
		((WordXmlWriter)out).writeSetting("defaultTabStop".getBytes(), Tokens.wPrefix, 708);
		documentBody.write(out);
	}

}
