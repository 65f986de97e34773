/*
 * Parses a diagram element into a DiagramModel. parseAttributes copies attributes as they arrive,
 * and parseChild sends child elements onward. Only relationtable gets a RelationTableElement
 * handler, with this object as its listener, and every other child is skipped. That child reports
 * back through addContent, which attaches its model to the diagram. The listener gets the diagram
 * only in finishParsing, after the superclass has finished, not when the attributes are read.
 */
package com.lanrobex.layout;

import java.math.BigInteger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class DiagramElement extends ParentElementHandler implements RelationTableElement.Listener {
	public interface Listener{
		public void onParsed(DiagramModel d);
	}
	protected Listener listener;
	public DiagramModel diagram;

	public DiagramElement(Listener listener) {
		super(-6,"diagram");
		if(listener != null)
			this.listener = listener;
		this.diagram = new DiagramModel();
		this.diagram.setName("diagram");
	}

	@Override
	protected final void finishParsing(ParseContext context) throws ParseException2 {
		super.finishParsing(context);
		listener.onParsed(this.diagram);
	}

	@Override
	public final void parseAttributes(String attributeName, Attributes attributes, ParseContext context) throws ParseException2 {
		super.parseAttributes(attributeName,attributes,context);
		// Only ext is looked up with this prefix; every other attribute below is read by its bare
		// name.
		String prefix = context.getNamespace(-5).prefix;
				String autoformat = attributes.getValue("autoformat");
				if(autoformat!=null) {
					this.diagram.autoFormat = autoformat;
				}

				String autolayout = attributes.getValue("autolayout");
				if(autolayout!=null) {
					this.diagram.autoLayout = autolayout;
				}

				String constrainbounds = attributes.getValue("constrainbounds");
				if(constrainbounds!=null) {
					this.diagram.constrainBounds = constrainbounds;
				}

				String dgmbasetextscale = attributes.getValue("dgmbasetextscale");
				if(dgmbasetextscale!=null) {
					// The dgm numeric attributes go through Long.parseLong, so text that is not a
					// whole number within long range throws NumberFormatException; "120" becomes
					// BigInteger 120.
					this.diagram.baseTextScale = BigInteger.valueOf(Long.parseLong(dgmbasetextscale));
				}

				String dgmfontsize = attributes.getValue("dgmfontsize");
				if(dgmfontsize!=null) {
					this.diagram.fontSize = BigInteger.valueOf(Long.parseLong(dgmfontsize));
				}

				String dgmscalex = attributes.getValue("dgmscalex");
				if(dgmscalex!=null) {
					this.diagram.scaleX = BigInteger.valueOf(Long.parseLong(dgmscalex));
				}

				String dgmscaley = attributes.getValue("dgmscaley");
				if(dgmscaley!=null) {
					this.diagram.scaleY = BigInteger.valueOf(Long.parseLong(dgmscaley));
				}

				String dgmstyle = attributes.getValue("dgmstyle");
				if(dgmstyle!=null) {
					this.diagram.style = BigInteger.valueOf(Long.parseLong(dgmstyle));
				}

				String ext_ = attributes.getValue(prefix+"ext");
				if(ext_!=null) {
					this.diagram.ext = ext_;
				}

				String reverse = attributes.getValue("reverse");
				if(reverse!=null) {
					this.diagram.reverse = reverse;
				}
	}

	@Override
	public final void parseChild(ParseContext context, String uri, Attributes attributes) throws SAXException {
		String localName = this.getLocalName(uri, context.getNamespace(-6));
		// compareTo equal to zero is an exact, case-sensitive match on the local name, resolved
		// against the same namespace id, -6, that the handler was built with.
		if(localName.compareTo("relationtable")==0) {
			RelationTableElement childHandler = new RelationTableElement(this);
			this.startChild(childHandler, context, uri, attributes);
		} else {
			context.skipElement();
		}
	}

	@Override
	public final void addContent(RelationTableModel content) {
		diagram.setRelationTable(content);
	}
}
