package com.lanrobex.layout;

/**
 * A drawing built for the document (an inline picture or shape), ready to be added to it.
 */
public interface DrawingResult {
}
