package com.lanrobex.layout;

/**
 * The type of a section (how it starts).
 */
public final class SectionType extends SchemaElement {
}
