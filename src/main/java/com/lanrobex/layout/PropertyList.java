package com.lanrobex.layout;

/**
 * Run properties under integer keys, as the rPr handlers and the character sprm reader build them.
 */
public class PropertyList extends PropertyMap {
}
