package com.lanrobex.layout;

/**
 * The record of a run revision read from a sprm list: the earlier properties under 1805.
 */
public class PropertyGroup extends MutableValueList {
}
