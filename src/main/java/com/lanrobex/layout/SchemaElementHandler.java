package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a schema bean from an element: its attributes go into the bean by local name, and each
 * child element becomes a child bean of the same kind, read the same way. The subclasses hand the
 * finished bean to their sink in finish.
 */
public class SchemaElementHandler<T extends SchemaElement> extends CompositeElementHandler {

	protected final T model;

	public SchemaElementHandler(String name, T model) {
		this(-1, name, model);
	}

	public SchemaElementHandler(int namespace, String name, T model) {
		super(namespace, name);
		this.model = model;
		this.model.setName(name);
	}

	@Override
	public void readAttributes(String name, Attributes attributes, ParseContext context) throws ParseException2 {
		super.readAttributes(name, attributes, context);
		String prefix = context.getNamespace(namespace).prefix;
		for (int i = 0; i < attributes.getLength(); i++) {
			String qName = attributes.getQName(i);
			if (prefix != null && prefix.length() > 0 && qName.startsWith(prefix)) {
				model.setAttribute(qName.substring(prefix.length()), attributes.getValue(i));
			} else if (!qName.startsWith("xmlns")) {
				model.setAttribute(qName, attributes.getValue(i));
			}
		}
	}

	/** Character data of the element goes in among its children, as a String. */
	@Override
	public void onCharacters(char[] data, int start, int length) throws ParseException2 {
		model.add(new String(data, start, length));
	}

	@Override
	public void startChild(ParseContext context, String name, Attributes attributes) throws SAXException {
		String local = getSimpleElementName(name, context);
		if (local.length() == 0) {
			context.skipElement();
			return;
		}
		startElementHandler(new SchemaElementHandler<SchemaElement>(local, new SchemaElement()) {
			@Override
			protected void finish(ParseContext context) throws ParseException2 {
				super.finish(context);
				SchemaElementHandler.this.model.add(model);
			}
		}, context, name, attributes);
	}
}
