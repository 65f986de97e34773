package com.lanrobex.layout;

/**
 * The sdtContent of a block-level structured document tag.
 */
public final class SdtContentBlock extends SchemaElement {
}
