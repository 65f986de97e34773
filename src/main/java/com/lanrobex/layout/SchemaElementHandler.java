package com.lanrobex.layout;

import java.util.function.Consumer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a schema bean from an element: its attributes go into the bean by local name, and each
 * child element becomes a child bean of the same kind, read the same way. The finished bean goes
 * to the sink in finish.
 */
public class SchemaElementHandler<T extends SchemaElement> extends CompositeElementHandler {

	protected final T model;

	private final Consumer<? super T> sink;

	public SchemaElementHandler(String name, T model, Consumer<? super T> sink) {
		this(-1, name, model, sink);
	}

	public SchemaElementHandler(int namespace, String name, T model, Consumer<? super T> sink) {
		super(namespace, name);
		this.model = model;
		this.model.setName(name);
		this.sink = sink;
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
		startElementHandler(new SchemaElementHandler<SchemaElement>(local, new SchemaElement(), model::add),
				context, name, attributes);
	}

	@Override
	protected void finish(ParseContext context) throws ParseException2 {
		super.finish(context);
		sink.accept(model);
	}
}
