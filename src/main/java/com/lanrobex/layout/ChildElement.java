package com.lanrobex.layout;

/**
 * A handler that can be started for a child element (see ElementHandler.startChild).
 */
public interface ChildElement extends ParseContext.Handler {
}
