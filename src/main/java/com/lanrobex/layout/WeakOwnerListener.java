package com.lanrobex.layout;

import java.lang.ref.WeakReference;

/**
 * Base of the small listeners a handler gives its child handlers: each holds the handler weakly
 * and writes the value it gets into the handler's current properties.
 */
public abstract class WeakOwnerListener<T> {

	protected final WeakReference<T> owner;

	public WeakOwnerListener(T owner) {
		this.owner = new WeakReference<T>(owner);
	}
}
