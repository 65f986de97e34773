package com.lanrobex.layout;

/**
 * The properties of a tracked change: the earlier properties nested under 1804 (paragraph), 1805
 * (run) or 1808 (section).
 */
public class MutableValueList extends PropertyMap {
}
