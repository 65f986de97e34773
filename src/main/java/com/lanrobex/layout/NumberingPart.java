/*
 * Writes the numbering part of a Word document from the document's list table. The constructor
 * fixes the namespace declarations and makes w the main one. writeContent makes two passes over
 * the same entries. The first writes an abstractNum for each entry without property 800, and the
 * second writes a num for each entry that has it, so all definitions come before all instances.
 * Ids come from the document's getAbstractNumId and getNumId, and level output goes through
 * WordXmlWriter.writeLevel, so the writer passed in must be a WordXmlWriter.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.util.LinkedList;

public final class NumberingPart extends PartWriter {
	protected WordDocument document;

	public NumberingPart(WordDocument doc) {
		// The part name reaches PartWriter as the bytes of "numbering" in the platform default
		// charset.
		super("numbering".getBytes());
		this.document = doc;
		namespaces = new LinkedList<NamespaceDeclaration>();
		namespaces.add(new NamespaceDeclaration("ve","http://schemas.openxmlformats.org/markup-compatibility/2006"));
		namespaces.add(new NamespaceDeclaration("o","urn:schemas-microsoft-com:office:office"));
		namespaces.add(new NamespaceDeclaration("r","http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
		namespaces.add(new NamespaceDeclaration("m","http://schemas.openxmlformats.org/officeDocument/2006/math"));
		namespaces.add(new NamespaceDeclaration("v","urn:schemas-microsoft-com:vml"));
		namespaces.add(new NamespaceDeclaration("wp","http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing"));
		namespaces.add(new NamespaceDeclaration("w10","urn:schemas-microsoft-com:office:word"));
		namespaces.add(new NamespaceDeclaration("wne","http://schemas.microsoft.com/office/word/2006/wordml"));
		this.mainNamespace = new NamespaceDeclaration("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		namespaces.add(this.mainNamespace);
	}
	@Override
	public final void writeContent(XmlWriter output) throws IOException, ParseException2 {
		XmlWriter out = output;

		ListTable list = this.document.getListTable();
		int entryCount = list.size();

		int i;
		// An empty list table writes no elements at all.
		if(entryCount > 0) {
			for(i=0; i < entryCount; i++) {
				PropertySet props = list.get(i);
				// Property 800 marks an entry as an instance of another entry; only entries
				// without it are written as definitions.
				if ((IntProperty)props.get(800) == null) {
					out.startElementWithAttribute(WordNames.ABSTRACT_NUM,WordNames.ABSTRACT_NUM_ID,String.valueOf(this.document.getAbstractNumId(i)).getBytes());

					byte[] numStyle = WordNames.MULTILEVEL;
					IntProperty numStyleProp = (IntProperty)props.get(801);
					// Property 801 picks the type: 0 is single level, 1 is multilevel and 2 is
					// hybrid multilevel. If the property is absent or holds any other value, the
					// multilevel default stays.
					if(numStyleProp != null) {
						int mso_numStyle = numStyleProp.getValue();
						if(mso_numStyle == 0) {
							numStyle = WordNames.SINGLE_LEVEL;
						} else if(mso_numStyle == 1) {
							numStyle = WordNames.MULTILEVEL;
						} else if(mso_numStyle == 2) {
							numStyle = WordNames.HYBRID_MULTILEVEL;
						}
					}
					out.writeByteValue(WordNames.MULTI_LEVEL_TYPE,numStyle);

					IntProperty styleLinkProp = (IntProperty)props.get(802);
					if(styleLinkProp != null) {
						String styleLink = this.document.getStyleId(styleLinkProp.getValue());
						out.writeValue(WordNames.STYLE_LINK, styleLink);

					}

					IntProperty numStyleLinkProp = (IntProperty)props.get(803);
					if (numStyleLinkProp != null) {
						String numStyleLink = this.document.getStyleId(numStyleLinkProp.getValue());
						out.writeValue(WordNames.NUM_STYLE_LINK, numStyleLink);
					}

					int j;
					LevelProperty levelProp;
					// All nine level slots go to writeLevel in order, including slots whose level
					// property is null.
					for(j=0; j < 9; j++) {
						levelProp = (LevelProperty)props.get(Metrics.levelPropertyIds[j]);
						((WordXmlWriter)out).writeLevel(levelProp, j);
					}
					out.endElement(WordNames.ABSTRACT_NUM);
				}
			}
			for(i=0; i < entryCount; i++) {
				PropertySet props = list.get(i);
				IntProperty abstractIndexProp = (IntProperty)props.get(800);
				if(abstractIndexProp != null) {
					out.startElementWithAttribute(WordNames.NUM,WordNames.NUM_ID, String.valueOf(this.document.getNumId(i)).getBytes());
					// Property 800 holds an index into the list table. For example, entry 3 with
					// 800 set to 1 gets numId getNumId(3) and abstractNumId getAbstractNumId(1).
					out.writeValue(WordNames.ABSTRACT_NUM_ID, this.document.getAbstractNumId(abstractIndexProp.getValue()));

					LevelProperty levelProp;
					PropertyMap ppr;
					for(int j=0; j < 9; j++) {
						levelProp = (LevelProperty)props.get(Metrics.levelPropertyIds[j]);
						// An lvlOverride is written only for a level with both a level property
						// and a non-null map. Its startOverride, taken from map property 901, is
						// written before the level itself.
						if(levelProp != null) {
							ppr = levelProp.getValue();
							if(ppr != null) {
								byte[] level = String.valueOf(j).getBytes();
								out.startElementWithAttribute(WordNames.LVL_OVERRIDE,WordNames.ILVL,level);
								IntProperty startOverride = (IntProperty)ppr.get(901);
								if(startOverride != null) {
									out.writeValue(WordNames.START_OVERRIDE, startOverride.getValue());
								}
								((WordXmlWriter)out).writeLevel(levelProp,j);
								out.endElement(WordNames.LVL_OVERRIDE);
							}
						}
					}
					out.endElement(WordNames.NUM);
				}
			}
		}
	}
}
