package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the schema beans the object-model handlers build (sdt and its parts, the sectPr beans):
 * the element's name, its attributes by local name, and its children in document order.
 */
public class SchemaElement {

	protected String name;
	protected final Map<String, String> attributes = new HashMap<String, String>();
	protected final List<Object> children = new ArrayList<Object>();

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	public final void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public final String getAttribute(String name) {
		return attributes.get(name);
	}

	public final void add(Object child) {
		children.add(child);
	}

	public final List<Object> getChildren() {
		return Collections.unmodifiableList(children);
	}
}
