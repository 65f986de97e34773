package com.lanrobex.layout;

/**
 * The docPartObj or docPartList of a structured document tag.
 */
public final class SdtDocPart extends SchemaElement {
}
