package com.lanrobex.layout;

/**
 * The lnNumType of a section.
 */
public final class LineNumbering extends SchemaElement {
}
