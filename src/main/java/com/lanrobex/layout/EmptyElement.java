package com.lanrobex.layout;

/**
 * An element without content that marks a kind (equation, picture, richText…).
 */
public final class EmptyElement extends SchemaElement {
}
