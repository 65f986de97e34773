package com.lanrobex.layout;

/**
 * Properties of a list level or a shape under integer keys.
 */
public class PropertyTable extends PropertyMap {
}
