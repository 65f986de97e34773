package com.lanrobex.layout;

/**
 * An on/off element (val as written).
 */
public final class OnOff extends SchemaElement {
}
