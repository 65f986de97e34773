/*
 * Holds a paragraph's tab stops as a read-only list property, indexed like the list it was built
 * from.
 */
package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tab stops of a paragraph (paragraph property 221).
 */
public final class TabList extends ValueBase implements ListProperty {

	private final List<TabStop> tabs;

	public TabList(List<TabStop> tabs) {
		// The list is copied before it is wrapped, so later changes to the caller's list do not
		// show here.
		this.tabs = Collections.unmodifiableList(new ArrayList<TabStop>(tabs));
	}

	public List<TabStop> getTabs() {
		return tabs;
	}

	@Override
	public int size() {
		return tabs.size();
	}

	@Override
	public Object get(int index) {
		return tabs.get(index);
	}
}
