package com.lanrobex.layout;

/**
 * An entry of a handler's child table: gives the handler for a child element of a given local
 * name, or null when the entry is not for that name.
 */
public interface ChildHandler {

	ElementHandler match(String localName);
}
