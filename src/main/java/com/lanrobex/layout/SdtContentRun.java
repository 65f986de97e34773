package com.lanrobex.layout;

/**
 * The sdtContent of a run-level structured document tag.
 */
public final class SdtContentRun extends SchemaElement {
}
