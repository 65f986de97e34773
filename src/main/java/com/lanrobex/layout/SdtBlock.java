package com.lanrobex.layout;

/**
 * A block-level structured document tag (w:sdt around paragraphs or tables).
 */
public final class SdtBlock extends SchemaElement {
}
