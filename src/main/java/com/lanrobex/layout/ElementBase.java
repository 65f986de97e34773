package com.lanrobex.layout;

/**
 * Base of the run content handler: children are dispatched in dispatchChild.
 */
public abstract class ElementBase extends ElementHandler {

	public ElementBase(String name) {
		super(name);
	}
}
