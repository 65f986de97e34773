package com.lanrobex.layout;

/**
 * A run-level structured document tag (w:sdt around runs).
 */
public final class SdtRun extends SchemaElement {
}
