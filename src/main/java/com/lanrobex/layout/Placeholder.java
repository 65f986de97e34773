package com.lanrobex.layout;

/**
 * The placeholder of a structured document tag (the docPart it names).
 */
public final class Placeholder extends SchemaElement {
}
