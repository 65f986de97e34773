package com.lanrobex.layout;

/**
 * Iterates the keys of a property set.
 */
public interface KeyIterator<T> {

    boolean hasNext();

    T next();
}
